package com.syvafen.yshpb.ui.kinds.convenience;

/**
 * 飞机票：与火车票相同的合作方网页，读取 url 和 title
 */
public class AirTicketActivity extends TrainTicketActivity {

}
