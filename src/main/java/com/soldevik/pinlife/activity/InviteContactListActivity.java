/*
 * Lets the user pick phone contacts and open an SMS invitation to them. getPhoneContacts queries
 * the phone-number rows and keeps those whose sort key contains every typed character,
 * upper-cased, storing them in items. ContactAdapter draws items and marks a row as checked when
 * its contact id is in phoneList. Tapping a row toggles that id. The title's right button joins
 * the selected numbers into one smsto URI. Every text change queries the contacts again and
 * installs a new adapter, while phoneList keeps the selections.
 */
package com.soldevik.pinlife.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 *  邀请好友
 * */

public class InviteContactListActivity extends BaseActivity implements TextWatcher {
	private ListView contactlist_listview;
	private EditText contactlist_editText;
	private ContactAdapter adapter;
	/**
	 * Maps contact id to phone number. Because the key is the contact id, a contact with two
	 * number rows shares one entry: tapping either row toggles both checks.
	 */
	private Map<String, String> phoneList = new HashMap<String, String>();
	/**
	 * items is replaced on every query, and list positions index straight into it.
	 */
	private List<Item> items;
	/**
	 * getPhoneContacts reads these columns by index, so their order matters: 0 is the id, 1 the
	 * name, 2 the number and 3 the sort key.
	 */
	private static final String[] PHONES_PROJECTION = new String[] { Phone.CONTACT_ID,Phone.DISPLAY_NAME,Phone.NUMBER, Phone.SORT_KEY_ALTERNATIVE };

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initTitleBar() {
		setTitle("通讯录好友");
		setLeftButtonDefaultClick();
		setRightButtonClick("继续", new TitleView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				// With nothing selected the button does nothing.
				if(phoneList.size()<1){
					return;
				}else{
					// Example: selected numbers A and B give "A,B," with a trailing comma. The
					// order follows HashMap iteration, not the order in which rows were tapped.
					String phoneall="";
					for(Map.Entry<String, String> entry : phoneList.entrySet()){
						phoneall=phoneall+entry.getValue()+",";
					}
					
					Uri uri = Uri.parse("smsto:"+phoneall);
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
                    it.putExtra("sms_body", "快来下载品生活，让我们一起爱家爱社区。下载地址http://www.app-download.example/app_download");  
                    startActivity(it); 
				}
			}
		});
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_contactlist);
		contactlist_listview = (ListView) findViewById(R.id.contactlist_listview);

		contactlist_editText = (EditText) findViewById(R.id.contactlist_editText);

	}

	@Override
	protected void initData() {
		// With an empty keyword the character loop never runs, so every phone row is kept.
		getPhoneContacts("");
		adapter = new ContactAdapter();
		contactlist_listview.setAdapter(adapter);

	}

	@Override
	protected void initEvent() {
		contactlist_editText.addTextChangedListener(this);
		contactlist_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
				Item item = items.get(pos);
				// A contact not yet present is added with this row's number. A contact already
				// present is removed.
				if(phoneList.get(item.getId())==null){
					phoneList.put(item.getId(), item.getPhoneNumber());
				}else{
					phoneList.remove(item.getId());
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Builds a fresh items list from the contacts provider, keeping only rows that pass the
	 * keyword filter.
	 */
	private void getPhoneContacts(String keyword) {
		items = new ArrayList<Item>();
		// 得到ContentResolver对象
		ContentResolver resolver = this.getContentResolver();
		// 取得电话本中开始一项的光标
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
		// 取得联系人名字
		if(phoneCursor!=null){
			contacts:
			while (phoneCursor.moveToNext()) {
		    	Item item = new Item();
				item.setPinyin(phoneCursor.getString(3));
				// Example: keyword "zs" keeps a row with sort key "ZHANG SAN", since that key
				// contains "Z" and "S", in any order and at any position. Characters with no
				// upper-case form are matched as they are.
				for (char c : keyword.toCharArray()) {
					if (!item.getPinyin().contains( Character.toUpperCase(c) + "")) {//不包含的字跳过
						// The labeled continue leaves the character loop and moves straight to the
						// next cursor row, so the rejected Item is never added.
						continue contacts;
					}
				} 
				item.setId(phoneCursor.getString(0));
				item.setName(phoneCursor.getString(1));
				item.setPhoneNumber(phoneCursor.getString(2));
				items.add(item); 
			}
			// The cursor is closed only when the query returned one.
			phoneCursor.close();
		}
	}

	private class ContactAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position, not the Item. The click listener therefore reads items
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			// Recycled rows are bound again in full, and the check icon is set in both branches,
			// so no stale mark carries over.
			if (view == null) {
				view = LayoutInflater.from(InviteContactListActivity.this).inflate(R.layout.item_contactlist, null);
			}
			Item item = items.get(pos);
			TextView nameTextView = (TextView) view.findViewById(R.id.item_contactlist_name);
			TextView phoneTextView = (TextView) view.findViewById(R.id.item_contactlist_phone);
			nameTextView.setText(item.getName());
			phoneTextView.setText(item.getPhoneNumber());
			ImageView item_contactlist_check = (ImageView)view.findViewById(R.id.item_contactlist_check);
			if(phoneList.get(item.getId())==null){
				item_contactlist_check.setImageResource(R.drawable.icon_queding_focused);
			}else{
				item_contactlist_check.setImageResource(R.drawable.icon_data_select);
			}
			return view;
		}
	}

	private class Item {
		private String name;
		private String phoneNumber;
		private String pinyin;
		private String id;

		public String getPinyin() {
			return pinyin;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setPinyin(String pinyin) {
			this.pinyin = pinyin;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}
	}

	@Override
	public void afterTextChanged(Editable s) { 
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each keystroke runs the whole contacts query again on the UI thread. The old adapter is
		// discarded rather than notified.
		getPhoneContacts(contactlist_editText.getText().toString().trim()); 
		adapter = new ContactAdapter();
		contactlist_listview.setAdapter(adapter); 
	}
}
