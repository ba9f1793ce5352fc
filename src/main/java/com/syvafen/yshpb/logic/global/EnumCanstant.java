package com.syvafen.yshpb.logic.global;

/**
 * 枚举常量（上传文件的消息模式与文件类型）
 */
public class EnumCanstant {

    /** 消息文件模式 */
    public enum MsgFileMode {
        msgPublic(1);

        private final int value;

        MsgFileMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** 上传文件类型 */
    public enum FileType {
        picture(1), voice(2), video(3), picAndVoice(4), picAndVideo(5);

        private final int value;

        FileType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
