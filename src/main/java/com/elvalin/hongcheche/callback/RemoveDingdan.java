package com.elvalin.hongcheche.callback;

/**
 * Row callback for order lists. pos is the row position being removed or commented on.
 */
public interface RemoveDingdan {
	/**
	 * 去除订单
	 * @param pos 位置
	 */
	void remove_dingdan(int pos);
	/**
	 * 去评论订单
	 * @param pos
	 */
	public void pinglun_dingdan(int pos);
}
