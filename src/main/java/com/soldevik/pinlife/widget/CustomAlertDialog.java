/*
 * Wraps a platform AlertDialog whose window content is replaced by the dialog_post layout, with a
 * message and a left and a right button. showCustomAlertDialog must run first, since it creates
 * the window, and initView then looks up the views and writes body into them. After that,
 * hideButton, smileyFace, phone and setButtonGone reshape the layout. The left button only
 * dismisses; the right one first runs the optional ClickListener.
 */
package com.soldevik.pinlife.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soldevik.pinlife.R;

public class CustomAlertDialog implements View.OnClickListener {
	
	private AlertDialog alertDialog;
	private Window win;
	private String body;
	private String body1;
	private TextView textView1, textView2, textView3, tv_left, tv_right;
	private Context context;
	private ClickListener clickListener;
	private View parting_line;
	
	
	public CustomAlertDialog(Context context) {
		this.context = context;
	}
	public void setTitleBody(String body) {
		this.body = body;
	}
	
	public void setTitleBody1(String body) {
		this.body1 = body;
	}
	
	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	private ClickListener getClickListener() {
		return clickListener;
	}
	/**
	 * The content view is set only after show(), so the layout the dialog builds when shown does
	 * not replace dialog_post.
	 */
	public void showCustomAlertDialog() {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(true);
		win = alertDialog.getWindow();
		win.setContentView(R.layout.dialog_post);
	}
	
	/**
	 * Hides the buttons only when no listener was set, and uses INVISIBLE, so they still take
	 * their space; initView must have run first.
	 */
	public void setButtonGone(){
		if (getClickListener() == null) {
			tv_left.setVisibility(View.INVISIBLE);
			tv_right.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Needs showCustomAlertDialog first, because win is null until then; body is copied into
	 * textView1 here, so setTitleBody must be called earlier.
	 */
	public void initView() {
		textView1 = (TextView) win.findViewById(R.id.textView1);
		textView2 = (TextView) win.findViewById(R.id.textView2);
		textView3 = (TextView) win.findViewById(R.id.textView3);
		parting_line = win.findViewById(R.id.view_vertical_moulding);
		textView1.setText(body);
		tv_left = (TextView) win.findViewById(R.id.tv_id_left);
		tv_left.setOnClickListener(this);
		tv_right = (TextView) win.findViewById(R.id.tv_id_right);
		tv_right.setOnClickListener(this);
	}
	
	public void hideButton(){
		tv_left.setVisibility(View.GONE);
		parting_line.setVisibility(View.GONE);
	}
	
	/**
	 * Success state: textView2 replaces the message, and the left button and divider are removed
	 * so only the right button remains.
	 */
	public void smileyFace(){
		textView1.setVisibility(View.GONE);
		textView2.setVisibility(View.VISIBLE);
		tv_right.setText("分享给朋友们");
		textView2.setText("发布成功！");
		tv_left.setVisibility(View.GONE);
		parting_line.setVisibility(View.GONE);
	}
	
	public void phone(){
		textView3.setVisibility(View.VISIBLE);
		textView3.setText("确认拨打电话号码？");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_id_left:
			alertDialog.dismiss();
			break;
		case R.id.tv_id_right:
			if (clickListener != null) {
				clickListener.startIntent();
			}
			alertDialog.dismiss();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Called by the right button just before the dialog is dismissed.
	 */
	public interface ClickListener {
		void startIntent();
	}

	public void dismiss() {
		alertDialog.dismiss();
	}
}
