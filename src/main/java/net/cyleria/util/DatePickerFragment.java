/*
 * Shows a date-picker dialog that edits the text of a TextView passed in through setET. The dialog
 * opens on the date already in the view, or on today's date. Only the custom confirm button writes
 * the chosen date back, as zero-padded year-month-day text. Its cancel button leaves the text
 * unchanged. The picker's divider lines are recoloured by reflection before the dialog is
 * returned.
 */
package net.cyleria.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import net.cyleria.R;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{

	TextView _et;
	DatePickerDialog dlg;
    int _year = 1970,_month = 0,_day = 0;
    boolean dateConfirmed = false;
    
    public void setET(TextView et){
    	_et = et;
    }

    /**
     * Leaves the calendar at its current time when the view is missing or empty, or when
     * DateUtil.dateFrom returns null for the text.
     */
    void initDate(Calendar c){
    	if(_et == null || TextUtils.isEmpty(_et.getText())){
    	}else{
    		Date bdate = DateUtil.dateFrom(_et.getText().toString());
			if(bdate != null)
				c.setTime(bdate);
    	}
    }
    
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		//用默认值，或者已经设置过的日期来设置初始值
	    Calendar c = Calendar.getInstance();
	    initDate(c);
	    
	    _year = c.get(Calendar.YEAR);
	    // Calendar months are zero-based here, which is what DatePickerDialog expects; the shift
	    // to one-based happens later in onDateSet.
	    _month = c.get(Calendar.MONTH);
	    _day = c.get(Calendar.DAY_OF_MONTH);

        dlg = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, _year, _month, _day);

        //设置控件颜色
	    initColor(dlg);
		// The flag is set before onDateSet is called by hand, so the text is written only on this
		// path.
		dlg.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dateConfirmed = true;
				DatePicker datePicker=dlg.getDatePicker();
				DatePickerFragment.this.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			}
		});
		
		dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling only clears the flag; onDateSet is not called, so the view keeps its
				// old text.
				dateConfirmed = false;
			}
			
		});
		
	    return dlg;
	}

	/**
	 * @param dlg
	 */
	private void initColor(DatePickerDialog dlg) {
		//设置控件颜色
		DatePicker datepicker = dlg.getDatePicker();
		//分割线颜色
        this.setDatePickerDividerColor(datepicker);
		// Setting an empty title clears the default title the dialog shows.
		dlg.setTitle("");
	}


	/**
	 * 得到指定Picker的分割线，并修改颜色
	 * @param datePicker
	 */
	private void setDatePickerDividerColor(DatePicker datePicker) {
	    // Divider changing:
	    // 获取第一层布局
	    LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
	 
	    // 获取 mSpinners
	    LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
	    // Assumes the picker's first child is a LinearLayout whose first child holds only
	    // NumberPickers, one per year, month and day column.
	    for (int i = 0; i < mSpinners.getChildCount(); i++) {
	        NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
 
	        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
	        for (Field pf : pickerFields) {
	            // The divider is a private field of NumberPicker, so it is found by name and made
	            // accessible before a red ColorDrawable is assigned to it.
	            if (pf.getName().equals("mSelectionDivider")) {
	                pf.setAccessible(true);
	                try {
	                    pf.set(picker, new ColorDrawable(getActivity()
	                            .getResources().getColor(R.color.hoau_red)));
	                } catch (IllegalArgumentException e) {
	                    e.printStackTrace();
	                } catch (Resources.NotFoundException e) {
	                    e.printStackTrace();
	                } catch (IllegalAccessException e) {
	                    e.printStackTrace();
	                }
	                // Stops scanning the fields once the divider is set; when setting it fails,
	                // the error is printed and the default divider stays.
	                break;
	            }
	        }
	    }
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
		_year = year;
		// Converts the zero-based month to one-based for display, so a picked month index of 2
		// becomes 3.
		_month = monthOfYear + 1;
		_day = dayOfMonth;
		if(dateConfirmed){
			_et.setText(getValue());
		}
	}
	
	/**
	 *通过新的年月日更新日期值 
	 */
	private String getValue(){
		// Pads month and day to two digits, so month 3 and day 7 give "-03-07" after the year.
		return _year+"-"+(_month < 10 ? "0"+_month : _month)+"-"+ (_day < 10 ? "0"+_day : _day);
	}
	
}
