/*
 * Lists the user's consignee addresses with a check box on each row, so one can be chosen as the
 * default, edited in another screen, or deleted after a confirm dialog. A map of check states by
 * position is rebuilt by setList and read by getView for each row, so setList has to run before
 * rows are drawn. Ticking a row or confirming a delete calls back into the owning consignee list
 * activity, which sets the default consignee, removes the address, or finishes.
 */
package com.soldevik.pinlife.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.activity.MyConsigneeActivity;
import com.soldevik.pinlife.activity.MyConsigneeListActivity;
import com.soldevik.pinlife.bean.EditAddress;
import com.soldevik.pinlife.widget.CustomAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditAddressAdapter extends BaseAdapter implements View.OnClickListener {

	private List<EditAddress> adds;
	private LayoutInflater inflater;
	private MyConsigneeListActivity context;
	/**
	 * Maps each row position to whether its check box is ticked; after setList the keys run from 0
	 * to the list size minus one.
	 */
	HashMap<Integer, Boolean> state;

	public EditAddressAdapter(List<EditAddress> adds,
			MyConsigneeListActivity context) {
		this.adds = adds;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		state = new HashMap<Integer, Boolean>();
	}

	/**
	 * Swaps in a new address list and resets every position to unchecked; for example, three
	 * addresses give {0=false, 1=false, 2=false}.
	 */
	public void setList(List<EditAddress> adds) {
		this.adds = adds;
		state.clear();
		for (int i = 0; i < adds.size(); i++) {
			state.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return adds.size();
	}

	@Override
	public Object getItem(int position) {
		return adds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		final EditAddress add = adds.get(index);
		View view = inflater.inflate(R.layout.item_edit_address, null);
		Button edit = (Button) view.findViewById(R.id.edit_btn);
		Button delete = (Button) view.findViewById(R.id.delete_btn);

		final TextView editName = (TextView) view.findViewById(R.id.edit_name);
		final TextView editPhone = (TextView) view
				.findViewById(R.id.edit_phone);
		final TextView editAddress = (TextView) view
				.findViewById(R.id.edit_address);
		final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_tick);
		boolean bool = state.get(index);
		editName.setText(add.getName());
		editPhone.setText(add.getPhone());
		editAddress.setText(add.getDistrict() + add.getAddress());
		cb.setChecked(bool);
		// Rows that are not the default are labelled by their one-based position, so index 0 shows
		// 地址1. The default row gets its own label and is ticked whatever the map holds.
		if (!add.isDefault()) {
			cb.setText("地址" + (index + 1));
		} else {
			cb.setText("默认地址");
			cb.setChecked(true);
		}
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				// only the checked row stays selected and becomes the default consignee
				for (Map.Entry<Integer, Boolean> en : state.entrySet()) {
					// If row 1 is checked, entry 1 becomes true and the default consignee is set
					// once, while every other entry becomes false. Unchecking a row sets all
					// entries to false and sets no default.
					if (en.getKey() == index && checked) {
						en.setValue(true);
						context.setDefaultConsignee(add.getConsigneeId());
					} else {
						en.setValue(false);
					}
				}
				notifyDataSetChanged();
				// The activity closes after any check change, whether the box was ticked or
				// unticked.
				context.finish();
			}
		});

		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The whole address object goes to the edit screen as the extra keyed address.
				intent.putExtra("address", add);
				intent.setClass(context, MyConsigneeActivity.class);
				context.startActivity(intent);
			}
		});
		delete.setOnClickListener(this);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomAlertDialog dialog = new CustomAlertDialog(context);
				dialog.showCustomAlertDialog();
				dialog.setTitleBody("确认删除地址吗？");
				dialog.initView();
				dialog.setClickListener(new CustomAlertDialog.ClickListener() {

					// Runs when the dialog is confirmed: it drops the row from the local list by
					// its index, asks the activity to delete the address by consignee id, then
					// redraws.
					@Override
					public void startIntent() {
						adds.remove(index);
						context.getRemoveAddress(add.getConsigneeId());
						notifyDataSetChanged();
					}
				});
			}
		});
		return view;
	}

	class ViewHoldwer {
		TextView editName;
		TextView editPhone;
		TextView editAddress;

		Button edit;
		Button delete;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.edit_btn:
			break;
		case R.id.delete_btn:

			break;

		default:
			break;
		}

	}
}
