/*
 * Fills grid cells for kind items with a label, a badge image and an icon chosen by the item's
 * identify string. getView reuses views kept in a recycled cell's tag, picks the label, and shows
 * the badge only for status "2". It then hands the identify to setDrawable, which resolves it
 * against a fixed chain of string comparisons. For a non-null item, each view is set in both
 * directions, so a recycled cell does not carry over the previous cell's name, badge or icon.
 */
package com.syvafen.yshpb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.KindItem;
import com.syvafen.yshpb.util.Util;

public class HotKindGridAdapter extends GridViewAdapter<KindItem> {

	public HotKindGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ysh_kinds_hot_kind_item,
					null);
			viewHolder.mNameView = (TextView) convertView
					.findViewById(R.id.hot_kind_item_name);
			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.hot_kind_item_image);
			viewHolder.mCheapImageView = (ImageView) convertView
					.findViewById(R.id.hot_kind_item_cheap_imageview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (mList != null) {
			KindItem item = mList.get(position);
			if (item != null) {
				// The "jiankangguwen" kind shows the fixed label "预约挂号" instead of its catName,
				// while setDrawable still gives it that kind's own icon.
				if ("jiankangguwen".equals(item.getIdentify())) {
					viewHolder.mNameView.setText("预约挂号");
				} else {
					viewHolder.mNameView.setText(Util.checkNull(item
							.getCatName()));
				}
				// Status is compared as text, so only the exact string "2" shows the badge; null,
				// "02" or any other value hides it.
				if ("2".equals(item.getStatus())) {
					viewHolder.mCheapImageView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.mCheapImageView.setVisibility(View.GONE);
				}

				/**
				 * 设置图标
				 */
				String identify = item.getIdentify();
				setDrawable(identify, viewHolder.mImageView);
			}
		}

		return convertView;
	}

	/**
	 * Maps an identify string to a bundled icon by exact, case-sensitive match, for example
	 * "yinhangATM". The first matching branch wins. A null or unknown identify shows the layout's
	 * default image, so a recycled cell does not keep the icon it showed before. The string literal is the receiver of equals,
	 * so a null identify does not throw.
	 */
	private void setDrawable(String identify, ImageView imageview) {

		// No key appears twice in this chain, so branch order does not change the result, and a
		// new key can go anywhere before the final else.
		if ("yuesao".equals(identify)) {// 月嫂
			imageview.setImageResource(R.drawable.ysh_kind_yuesao);

		} else if ("baomu".equals(identify)) {// 保姆
			imageview.setImageResource(R.drawable.ysh_kind_baomu);

		} else if ("baojie".equals(identify)) {// 保洁
			imageview.setImageResource(R.drawable.ysh_kind_baojie);

		} else if ("zhongdiangong".equals(identify)) {// 钟点工
			imageview.setImageResource(R.drawable.ysh_kind_zhongdiangong);

		} else if ("banjia".equals(identify)) {// 搬家
			imageview.setImageResource(R.drawable.ysh_kind_banjia);

		} else if ("dingcan".equals(identify)) {// 订餐
			imageview.setImageResource(R.drawable.ysh_kind_dingcan);

		} else if ("dingxianhua".equals(identify)) {// 鲜花
			imageview.setImageResource(R.drawable.ysh_kind_dingxianhua);

		} else if ("dingdangao".equals(identify)) {// 蛋糕
			imageview.setImageResource(R.drawable.ysh_kind_dingdangao);

		} else if ("dingjiu".equals(identify)) {// 酒水
			imageview.setImageResource(R.drawable.ysh_kind_dingjiu);

		} else if ("jiadianweixiu".equals(identify)) {// 家电
			imageview.setImageResource(R.drawable.ysh_kind_jiadianweixiu);

		} else if ("diannaoweixiu".equals(identify)) { // 电脑
			imageview.setImageResource(R.drawable.ysh_kind_diannaoweixiu);

		} else if ("shumashoujiweixiu".equals(identify)) {// 手机
			// The drawable name reverses the key's word order, so searching the resources by the
			// key finds nothing.
			imageview.setImageResource(R.drawable.ysh_kind_shoujishumaweixiu);

		} else if ("kaisuopeiyao".equals(identify)) {// 开锁配钥匙
			imageview.setImageResource(R.drawable.ysh_kind_kaisuopeiyao);

		} else if ("jiajuweixiu".equals(identify)) { // 家具
			imageview.setImageResource(R.drawable.ysh_kind_jiajuweixiu);

		} else if ("fangshuifanglou".equals(identify)) { // 防水房漏
			// The drawable name differs from the key here too: fangshuifanglou maps to
			// ysh_kind_fangshuibulou.
			imageview.setImageResource(R.drawable.ysh_kind_fangshuibulou);

		} else if ("nongjiale".equals(identify)) { // 农家乐
			imageview.setImageResource(R.drawable.ysh_kind_nongjiale);

		} else if ("huwaijulebu".equals(identify)) { // 户外聚乐部
			imageview.setImageResource(R.drawable.ysh_kind_huwaijulebu);

		} else if ("zhenrencs".equals(identify)) { // 真人CS
			imageview.setImageResource(R.drawable.ysh_kind_zhenrencs);

		} else if ("caizhai".equals(identify)) { // 采摘
			imageview.setImageResource(R.drawable.ysh_kind_caizhai);

		} else if ("yewailuying".equals(identify)) { // 野外露营
			imageview.setImageResource(R.drawable.ysh_kind_yewailuying);

		} else if ("tianyicheyouhui".equals(identify)) { // 天翼车友会
			imageview.setImageResource(R.drawable.ysh_kind_tianyicheyouhui);
			
		} else if ("tutechan".equals(identify)) { // 土特产
			imageview.setImageResource(R.drawable.ysh_kind_tutechan);
			
		} else if ("jingdianmenpiao".equals(identify)) { // 景点门票
			imageview.setImageResource(R.drawable.ysh_kind_jingdianmenpiao);
			
		} else if ("gongjiaoluxian".equals(identify)) { // 公交线路
			// The key gongjiaoluxian maps to ysh_kind_gongjiaoxianlu, with its last two parts
			// swapped.
			imageview.setImageResource(R.drawable.ysh_kind_gongjiaoxianlu);
			
		} else if ("lvxingshe".equals(identify)) { // 旅行社
			imageview.setImageResource(R.drawable.ysh_kind_lvxingshe);
			
		} else if ("peixunjiaoyu".equals(identify)) { // 艺术培训
			// The training keys map to drawables with other names: peixunjiaoyu to
			// ysh_kind_yishupeixun, xueqianjiaoyu to ysh_kind_zaojiaopeixun and zypx to
			// ysh_kind_zhiyepeixun.
			imageview.setImageResource(R.drawable.ysh_kind_yishupeixun);
			
		} else if ("xueqianjiaoyu".equals(identify)) {// 早教培训
			imageview.setImageResource(R.drawable.ysh_kind_zaojiaopeixun);
			
		} else if ("zypx".equals(identify)) {// 职业培训
			imageview.setImageResource(R.drawable.ysh_kind_zhiyepeixun);
			
		} else if ("chuguoliuxue".equals(identify)) {// 出国留学
			imageview.setImageResource(R.drawable.ysh_kind_chuguoliuxue);
			
		} else if ("jiankangguwen".equals(identify)) {// 健康顾问
			// This icon is also used for the cell whose label getView replaces for the same key.
			imageview.setImageResource(R.drawable.ysh_kind_jiankangguwen);
			
		} else if ("feijipiao".equals(identify)) {// 飞机票
			imageview.setImageResource(R.drawable.ysh_kind_feijipiao);
			
		} else if ("huochepiao".equals(identify)) {// 火车票
			imageview.setImageResource(R.drawable.ysh_kind_huochepiao);
			
		} else if ("weizhangchaxun".equals(identify)) {// 违章查询
			// Some keys from here on shorten or lowercase the drawable name, for example
			// weizhangchaxun to ysh_kind_weizhang and yinhangATM to ysh_kind_yinhangatm.
			imageview.setImageResource(R.drawable.ysh_kind_weizhang);
			
		} else if ("kuaidichaxun".equals(identify)) {// 快递查询
			imageview.setImageResource(R.drawable.ysh_kind_kuaidichaxun);
			
		} else if ("yinhangATM".equals(identify)) {// 银行取款机
			imageview.setImageResource(R.drawable.ysh_kind_yinhangatm);
			
		} else if ("shuidianyingyeting".equals(identify)) {// 水电营业厅
			imageview.setImageResource(R.drawable.ysh_kind_shuidianmeiyingyeting);
			
		} else if ("film".equals(identify)) {// 影讯
			// These keys map to drawables with unrelated names: film to ysh_kind_yingxun,
			// onlinesearch to ysh_kind_zaixianchahao, numbermarket to ysh_kind_lianghaochaoshi.
			imageview.setImageResource(R.drawable.ysh_kind_yingxun);
		} else if ("onlinesearch".equals(identify)) {// 在线查号
			imageview.setImageResource(R.drawable.ysh_kind_zaixianchahao);
		} else if ("numbermarket".equals(identify)) {// 靓号超市
			imageview.setImageResource(R.drawable.ysh_kind_lianghaochaoshi);
		}
		else if ("qichepiaoyuding".equals(identify)) {// 汽车票预订
			imageview.setImageResource(R.drawable.ysh_kind_bus);
		} else if ("falvguwen".equals(identify)) {// 法律顾问
			imageview.setImageResource(R.drawable.ysh_kind_law);
		}
		else if ("xichequan".equals(identify)) {// 洗车券
			imageview.setImageResource(R.drawable.ysh_kind_wash_car);
		} else {
			imageview.setImageResource(R.drawable.ysh_default_img);
		}
	}

	/**
	 * Views are found once per inflated cell and kept in its tag, so recycled cells skip
	 * findViewById.
	 */
	private class ViewHolder {
		private TextView mNameView;
		private ImageView mImageView;
		private ImageView mCheapImageView;
	}
}
