/*
 * Holds a LinearLayout subclass with fields for number, title, divider, arrow, name and content
 * views plus a click listener, and exposes setters for the content text and for hiding the arrow.
 * Each of the three constructors hands its context and attribute set to init, and the code-only
 * constructor passes null attributes.
 */
package com.mitaro.mpzxjl.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UserDetailGroupView extends LinearLayout {
	/** 序号 */
	private TextView tv_num;
	/** 标题 */
	private TextView tv_title;
	/** 分隔线 */
	private View line;
	/** 箭头 */
	private ImageView imv_arrow;
	/** 名称 */
	private TextView tv_name;
	/** 内容 */
	private TextView tv_content;
	/** 点击事件 */
	private OnClickListener listener;

	public View ll_main;

	/**
	 * Constructor used when a style attribute is applied; like the others, it ends by calling
	 * init.
	 */
	public UserDetailGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public UserDetailGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public UserDetailGroupView(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attr) {
	}

	/**
	 * Only stores the listener in the field; it is private, so other classes cannot set it.
	 */
	private void setListener(OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置内容
	 *
	 * @param content
	 */
	public void setContent(String content) {
		// Replaces the whole text of the content view with the given string.
		tv_content.setText(content);
	}

	public void hideArrow() {
		// GONE removes the arrow from layout, so its space is freed as well as hidden.
		imv_arrow.setVisibility(View.GONE);
	}

}
