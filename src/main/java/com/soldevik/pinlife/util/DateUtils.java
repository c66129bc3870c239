/*
 * Date helpers for a picker bound to a TextView and for comparing a picked date with today.
 * openDatePickerDialog starts the dialog from the view's tag, or from today when the view is empty
 * or untagged. It rejects past dates through isLater and writes both the display text and a
 * year-month-day tag back to the view. The comparisons build yyyyMMdd integers, so that numeric
 * order matches calendar order.
 */
package com.soldevik.pinlife.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * 弹出日期选择器
	 * @param activity
	 * @param tv
	 */
	public static void openDatePickerDialog(final Activity activity,final TextView tv) {
    	// 获得今日的年、月、日
    	SimpleDateFormat sYearDateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
    	// Today's parts are two-digit strings such as "03"; the month here is one-based, unlike
    	// the dialog's.
    	String todayYear = sYearDateFormat.format(new Date());
    	SimpleDateFormat sMonthDateFormat = new SimpleDateFormat("MM", Locale.getDefault());
    	String todayMonth = sMonthDateFormat.format(new Date());
    	SimpleDateFormat sDayDateFormat = new SimpleDateFormat("dd", Locale.getDefault());
    	String todayDay = sDayDateFormat.format(new Date());
    	
    	String year = todayYear;
    	String month = todayMonth;
    	String day = todayDay;
    	// A previously picked date is reused only when the view shows text and carries a tag. The
    	// tag must hold three dash-separated numbers, or the split or the parsing below throws.
    	if(!TextUtils.isEmpty(tv.getText().toString()) && tv.getTag() != null){
			String [] sArray = ((String) tv.getTag()).split("-");
        	year = sArray[0];
        	month = sArray[1];
        	day = sArray[2];
        }
    	// The dialog takes a zero-based month, so the one-based month from today or from the tag
    	// is reduced by one when the dialog is set up.
    	DatePickerDialog mDatePickerDialog = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                    	// Past dates are refused with a toast and leave the view unchanged. Today
                    	// itself is accepted because isLater compares strictly.
                    	if(isLater(year,monthOfYear,dayOfMonth)){
                    		ToastUtil.showInfo(activity, "日期不正确！", false);
                    		return;
                    	}
                        // The display text puts 年, 月 and 日 after the numbers and shows the month
                        // one-based, e.g. month index 2 shows as 3月.
                        tv.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                        // The tag keeps the month one-based, as the text shows it and as the start
                        // date above reads it back. For example, a 5 March pick is tagged year-3-5.
                        tv.setTag(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                },
                // 设置初始日期
                Integer.parseInt(year), Integer.parseInt(month)-1,
                Integer.parseInt(day));
        mDatePickerDialog.show();
	}
	/**
	 * 判断今日是否晚于所指定日期
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 * @return
	 */
	public static Boolean isLater(int year, int monthOfYear, int dayOfMonth) {
		// Takes the dialog's zero-based month. For example, month index 2 and day 5 in year Y give
		// the number Y0305, and the method returns true only when that is below today's number.
		SimpleDateFormat sYearDateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
    	String todayYear = sYearDateFormat.format(new Date());
    	SimpleDateFormat sMonthDateFormat = new SimpleDateFormat("MM", Locale.getDefault());
    	String todayMonth = sMonthDateFormat.format(new Date());
    	SimpleDateFormat sDayDateFormat = new SimpleDateFormat("dd", Locale.getDefault());
    	String todayDay = sDayDateFormat.format(new Date());
		String n1 =String.valueOf(year);
		// Padding month and day to two digits keeps each part in a fixed position; without it,
		// November 1 and January 11 would both give the digits 111.
		if(monthOfYear+1>9){
			n1 = n1+(monthOfYear+1);
		}else{
			n1 = n1+"0"+(monthOfYear+1);
		}
		if(dayOfMonth>9){
			n1 = n1+dayOfMonth;
		}else{
			n1 = n1+"0"+dayOfMonth;
		}
		if(Integer.parseInt(n1)<Integer.parseInt(todayYear+todayMonth+todayDay)){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 判断所指定日期是否晚于今日
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 * @return
	 */
	private Boolean isFuture(int year, int monthOfYear, int dayOfMonth) {
		// Builds the same yyyyMMdd number as isLater but tests strictly greater, so today gives
		// false from both methods.
		SimpleDateFormat sYearDateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
    	String todayYear = sYearDateFormat.format(new Date());
    	SimpleDateFormat sMonthDateFormat = new SimpleDateFormat("MM", Locale.getDefault());
    	String todayMonth = sMonthDateFormat.format(new Date());
    	SimpleDateFormat sDayDateFormat = new SimpleDateFormat("dd", Locale.getDefault());
    	String todayDay = sDayDateFormat.format(new Date());
		String n1 =String.valueOf(year);
		if(monthOfYear+1>9){
			n1 = n1+(monthOfYear+1);
		}else{
			n1 = n1+"0"+(monthOfYear+1);
		}
		if(dayOfMonth>9){
			n1 = n1+dayOfMonth;
		}else{
			n1 = n1+"0"+dayOfMonth;
		}
		if(Integer.parseInt(n1)>Integer.parseInt(todayYear+todayMonth+todayDay)){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 转换日期成字符串显示格式
	 */
	@SuppressLint("SimpleDateFormat") 
	public static String getStringToday(String format) {
		// format is a SimpleDateFormat pattern in the default locale; an invalid pattern throws
		// IllegalArgumentException.
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(currentTime);
	}
}
