/*
 * Binds each ModifiersObject to a recycled list row that shows its ids, price, modifier name and a
 * checkbox labelled with its sub modifier name. Ticking or clearing a checkbox flips that object's
 * selected flag, tracks its sub modifier id in a list and sends an add or remove request over HTTP
 * to server_ip. The request carries the order id, predef_menu_id as the order group and the cs_db
 * values given to the constructor. getSelectedModifiersList reads the selected flags back, so
 * those flags are the state that rows and callers share.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.evnedex.ecapkot.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class CustomSubModifiersAdapter extends
		ArrayAdapter<ModifiersObject> {

	/**
	 * Sub modifier ids added and removed as checkboxes are clicked; ArrayList.remove(Object) drops
	 * only the first equal entry, and getSelectedModifiersList builds its own local list instead
	 * of reading this field.
	 */
	ArrayList<String> list = new ArrayList<String>();
	/**
	 * The same list is handed to the ArrayAdapter superclass, so the positions getView receives
	 * index straight into it.
	 */
	public LinkedList<ModifiersObject> modifiersList;
	public String predef_menu_id, server_ip, orderId, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap;
	public Context mContext;

	public CustomSubModifiersAdapter(Context context, int textViewResourceId,
			LinkedList<ModifiersObject> modifiersList, String predef_menu_id, String server_ip, String orderId, String cs_db_name_cap, String cs_db_uname_cap, String cs_db_pass_cap) {
		super(context, textViewResourceId, modifiersList);
		this.mContext = context;
		this.modifiersList = modifiersList;
		this.predef_menu_id = predef_menu_id;
		this.server_ip = server_ip;
		this.orderId = orderId;
		this.cs_db_name_cap = cs_db_name_cap;
		this.cs_db_uname_cap = cs_db_uname_cap;
		this.cs_db_pass_cap = cs_db_pass_cap;
	}

	/**
	 * Caches a row's views so a recycled row skips findViewById; it is stored as the row view's
	 * tag.
	 */
	private class ViewCBHolder {
		TextView subModifierId;
		TextView subModifierPrice;
		TextView subModifierPriceHidden;
		TextView modifierName;
		TextView modId;
		CheckBox modifierCheckbox;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewCBHolder cbHolder = null;

		// The listener is attached once per inflated row, not once per position, so it has to find
		// its item through the checkbox tag rather than the position.
		if (convertView == null) {

			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.custom_modifiers_multiple_choice,
					null);

			cbHolder = new ViewCBHolder();
			cbHolder.subModifierId = (TextView) convertView
					.findViewById(R.id.sub_mod_id);
			cbHolder.modifierCheckbox = (CheckBox) convertView
					.findViewById(R.id.sub_mod_id_cb);
			cbHolder.subModifierPrice = (TextView) convertView
					.findViewById(R.id.sub_mod_price);
			cbHolder.subModifierPriceHidden = (TextView) convertView
					.findViewById(R.id.sub_mod_price_hidden);
			cbHolder.modifierName = (TextView) convertView
					.findViewById(R.id.mod_name);
			cbHolder.modId = (TextView) convertView.findViewById(R.id.mod_id);

			convertView.setTag(cbHolder);

			cbHolder.modifierCheckbox
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							CheckBox cb = (CheckBox) v;

							boolean isSelected = cb.isChecked();

							// The row may be recycled, so take the item bound to this checkbox
							ModifiersObject clickedObj = (ModifiersObject) cb.getTag();

							clickedObj.setSelected(isSelected);

							// Checked adds the id and sends "1"; unchecked removes it and sends
							// "2".
							if (cb.isChecked()) {
								list.add(clickedObj
										.getSubModId());
							} else {
								list.remove(clickedObj
										.getSubModId());
							}

							// "1" adds the sub modifier, "2" removes it
							if (cb.isChecked()) {
								saveModifiersDetails(predef_menu_id,
										clickedObj.getSubModId(), "1");
							}
							else {
								saveModifiersDetails(predef_menu_id,
										clickedObj.getSubModId(), "2");
							}
						}
					});

		} else {
			cbHolder = (ViewCBHolder) convertView.getTag();
		}

		// LinkedList.get walks from an end, so each lookup costs time proportional to the distance
		// from the nearer end.
		ModifiersObject modObj = modifiersList.get(position);

		cbHolder.subModifierId.setText(modObj.getSubModId());

		cbHolder.subModifierPrice.setText(modObj.getPrice());
		cbHolder.subModifierPriceHidden.setText(modObj.getPrice());
		cbHolder.modifierName.setText(modObj.getModName());
		cbHolder.modId.setText(modObj.getModId());
		cbHolder.modifierCheckbox.setText(modObj.getSubModName());

		// A recycled row keeps the previous item's check state until this line resets it from the
		// bound object's flag.
		cbHolder.modifierCheckbox.setChecked(modObj.isSelected());
		// The click listener reads this tag, so it must be refreshed on every bind or a recycled
		// row would update the item it first showed.
		cbHolder.modifierCheckbox.setTag(modObj);

		return convertView;
	}

	/**
	 * Builds a new list on each call from the selected flags; for items A selected, B not, C
	 * selected it returns A's and C's sub modifier ids, and an empty list when none are selected.
	 */
	public ArrayList<String> getSelectedModifiersList() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < modifiersList.size(); i++) {
			if (modifiersList.get(i).isSelected()) {
				list.add(modifiersList.get(i).getSubModId());
			}
		}
		return list;
	}
	
	/**
	 * The click listener passes predef_menu_id as order_group_id and "1" or "2" as
	 * add_remove_type.
	 */
	public void saveModifiersDetails(final String order_group_id, final String sel_sub_mod_id, final String add_remove_type){
		
		// With no server address nothing is sent, though the caller has already changed the flag
		// and list.
		if(server_ip == null || server_ip.isEmpty())
		{
			return;
		}
		
		try{
			AsyncHttpClient client = new AsyncHttpClient();
			
			RequestParams params = new RequestParams();
				
			params.add("order_id", orderId);
			params.add("order_group_id", order_group_id);
			params.add("add_remove_type", add_remove_type);
			params.add("sel_sub_mod_id", sel_sub_mod_id);
			params.add("cs_db_name_cap", cs_db_name_cap);
			params.add("cs_db_uname_cap", cs_db_uname_cap);
			params.add("cs_db_pass_cap", cs_db_pass_cap);
			
			
			// The request runs asynchronously; the success body is ignored and failures are only
			// printed, so local selection state is never rolled back.
			client.get("http://"+server_ip+"/ecap_kot_php/add_remove_sub_modifiers.php", params ,new AsyncHttpResponseHandler() {
		   	    @Override
		   	    public void onSuccess(String response) {
		   	    	
		   	    }
		   	    @Override
		   	    public void onFailure(int statusCode, Throwable error, String content) { 
		   	    	
		   	        if(statusCode == 404){
		   	        	System.out.println("eCap - Requested resource not found -- > 80");
		   	        }else if(statusCode == 500){
		   	            System.out.println("eCap - Something went wrong at server end -- > 83");
		   	        }else{
		   	            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
		   	        }
		   	    }
		   	});
		} catch(Exception ex) {
		    ex.printStackTrace();
		}
	}
}
