package in.evnedex.ecapkot;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.evnedex.ecapkot.Util.AuditLogs;
import in.evnedex.ecapkot.activity.ActivityDineInTableGroup;
import in.evnedex.ecapkot.activity.CustomTableGroupCheckAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ecap_kot_main extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener{

    public String server_ip;
    public String branchId;
    public String cs_db_name_cap;
    public String cs_db_uname_cap;
    public String cs_db_pass_cap;
    public String login_user_id;
    public String login_user_name;

    public String kot_emp_type;
    public String key;
    ArrayList<HashMap<String, String>> rOrderTableList = new ArrayList();
    GridView listTablePos;
    TextView title; EditText add_cover; String [] ac_arr; public int ac_count;
    ArrayList<HashMap<String, String>> wList;
    Spinner waiterSpinner;
    SwitchCompat seating_switch, nc_kot_switch;
    EditText nc_kot_reason;
    TextView title_add_cover;
    View line, line1, line2;
    String waiter_name; String waiter_id;
    String [] spinnerArr; LinkedHashMap<Integer, String> spinnerMap;
    public Context mContext;
    private AlertDialog alertDialog;
    String tname,tpos; int tgchecksize = 0;

    /**
     * Rebuilds the five table-group slots A to E for the dialog grid and sets which cover and
     * captain controls are visible. The number of groups given sets tgchecksize, which the Ok
     * button relies on.
     */
    public void reorderTableGroupCheck(ArrayList<HashMap<String, String>> tgList) {
        if (tgList != null) {
            tgchecksize = tgList.size();
        }else{
            tgchecksize = 0;
        }

            rOrderTableList.clear();
            // Slot letters by index. A group whose table_group is "0" to "4" maps to A to E. Other
            // values produce no row.
            String[] arr1 = {"A", "B", "C", "D", "E"};
            // Both employee types build the same list. Any other kot_emp_type leaves the grid
            // empty.
            if ("0".equals(kot_emp_type)) {
                if(tgList != null) {
                    for (int i = 0; i < arr1.length; i++) {
                        boolean isInThere = false;
                        // Every tgList entry must carry table_group, or equals throws. A slot
                        // matched by several entries gets one row per entry.
                        for (HashMap<String, String> hm : tgList) {
                            if (hm.get("table_group").equals(String.valueOf(i))) {
                                isInThere = true;
                            }
                            if (hm.get("table_group").equals(String.valueOf(i))) {
                                HashMap<String, String> nmap = new HashMap();
                                nmap.put("tg_pos_no", hm.get("table_group"));
                                nmap.put("tg_pos", arr1[i]);
                                nmap.put("tg_check", "1");
                                rOrderTableList.add(nmap);
                            }
                        }
                        // Empty slots still get a row, marked with tg_check "-1", so the grid
                        // always shows all five letters.
                        if(!isInThere){
                            HashMap<String, String> nmap = new HashMap();
                            nmap.put("tg_pos_no", String.valueOf(i));
                            nmap.put("tg_pos", arr1[i]);
                            nmap.put("tg_check", "-1");
                            rOrderTableList.add(nmap);
                        }
                    }
                }
                // With no list at all, every slot is shown as unused.
                if(tgList == null) {
                    for (int i = 0; i < arr1.length; i++) {
                        HashMap<String, String> nmap = new HashMap();
                        nmap.put("tg_pos_no", String.valueOf(i));
                        nmap.put("tg_pos", arr1[i]);
                        nmap.put("tg_check", "-1");
                        rOrderTableList.add(nmap);
                    }
                }
            }
            else if ("1".equals(kot_emp_type)) {
                if(tgList != null) {
                    for (int i = 0; i < arr1.length; i++) {
                        boolean isInThere = false;
                        for (HashMap<String, String> hm : tgList) {
                            if (hm.get("table_group").equals(String.valueOf(i))) {
                                isInThere = true;
                            }
                            if (hm.get("table_group").equals(String.valueOf(i))) {
                                HashMap<String, String> nmap = new HashMap();
                                nmap.put("tg_pos_no", hm.get("table_group"));
                                nmap.put("tg_pos", arr1[i]);
                                nmap.put("tg_check", "1");
                                rOrderTableList.add(nmap);
                            }
                        }
                        if(!isInThere){
                            HashMap<String, String> nmap = new HashMap();
                            nmap.put("tg_pos_no", String.valueOf(i));
                            nmap.put("tg_pos", arr1[i]);
                            nmap.put("tg_check", "-1");
                            rOrderTableList.add(nmap);
                        }
                    }
                }

                if(tgList == null) {
                    for (int i = 0; i < arr1.length; i++) {
                            HashMap<String, String> nmap = new HashMap();
                            nmap.put("tg_pos_no", String.valueOf(i));
                            nmap.put("tg_pos", arr1[i]);
                            nmap.put("tg_check", "-1");
                            rOrderTableList.add(nmap);
                    }
                }
            }

            CustomTableGroupCheckAdapter adapterList = new CustomTableGroupCheckAdapter(mContext, rOrderTableList);
        adapterList.notifyDataSetChanged();
            if (listTablePos != null) {
                listTablePos.setAdapter(null);
                listTablePos.setAdapter(adapterList);
            }

        // Several groups hide the per-table inputs, because the Ok button then opens the group
        // screen instead. With 0 groups the visibility is left unchanged.
        if(tgchecksize > 1){
            title_add_cover.setVisibility(View.GONE);
            add_cover.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            waiterSpinner.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            seating_switch.setVisibility(View.GONE);
            nc_kot_switch.setVisibility(View.GONE);
            nc_kot_reason.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);

        }
        if(tgchecksize == 1){
            if (title_add_cover != null) {
                title_add_cover.setVisibility(View.VISIBLE);
            }
            add_cover.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            waiterSpinner.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            seating_switch.setVisibility(View.VISIBLE);
            nc_kot_switch.setVisibility(View.VISIBLE);
            // The NC KOT reason stays hidden until its switch turns on.
            nc_kot_reason.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }

    }


   /**
    * Opens the table-group dialog. It needs tname, tpos and the permission data set beforehand,
    * and it reads wList as the captain source.
    */
   public void wListCheck(){
       if(rOrderTableList == null){
           Toast.makeText(mContext,"No Table Groups",Toast.LENGTH_SHORT).show();
       }
       else if(wList == null ) {
           Toast.makeText(mContext,"No Captains found for this branch",Toast.LENGTH_SHORT).show();
       }
       else if (wList != null ){
               LayoutInflater li = getLayoutInflater();
               final View promptsView = li.inflate(R.layout.prompt_table_group_check, null);
               AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ecap_kot_main.this);
               alertDialogBuilder.setView(promptsView);
               listTablePos = (GridView) promptsView.findViewById(R.id.list_view_table_group_check);
               title = (TextView) promptsView.findViewById(R.id.title_table_group_check);
               title_add_cover = (TextView) promptsView.findViewById(R.id.title_add_cover);
               add_cover = (EditText) promptsView.findViewById(R.id.editTextItemValue);
               line = (View) promptsView.findViewById(R.id.line_add_cover);
               waiterSpinner = (Spinner) promptsView.findViewById(R.id.select_waiter);
               seating_switch = (SwitchCompat) promptsView.findViewById(R.id.seating_switch);
               nc_kot_switch = (SwitchCompat) promptsView.findViewById(R.id.nc_kot_switch);
               line1 = (View) promptsView.findViewById(R.id.line_seating_switch);
               line2 = (View) promptsView.findViewById(R.id.line_nc_kot_swtich);
               nc_kot_reason = (EditText) promptsView.findViewById(R.id.edittext_nc_kot_reason);
               add_cover.append("");
               // The cover field starts at "1".
               add_cover.append("1");
               title.setText("Table '"+tname+"' Group");

               // A table with zero or one group opens with the cover, captain and switch controls
               // visible.
               if(tgchecksize == 1 || tgchecksize == 0) {
                   title_add_cover.setVisibility(View.VISIBLE);
                   add_cover.setVisibility(View.VISIBLE);
                   line.setVisibility(View.VISIBLE);
                   waiterSpinner.setVisibility(View.VISIBLE);
                   line1.setVisibility(View.VISIBLE);
                   seating_switch.setVisibility(View.VISIBLE);
                   nc_kot_switch.setVisibility(View.VISIBLE);
                   nc_kot_reason.setVisibility(View.GONE);
                   line2.setVisibility(View.VISIBLE);
               }

                   CustomTableGroupCheckAdapter adapterList = new CustomTableGroupCheckAdapter(mContext, rOrderTableList);
                   listTablePos.setAdapter(null);
                   adapterList.notifyDataSetChanged();
                   listTablePos.setAdapter(adapterList);

               // Builds parallel data: spinnerArr holds display names and spinnerMap maps each
               // position to its waiter id. An empty wList gives an empty spinner.
               spinnerArr = new String[wList.size()];
               spinnerMap = new LinkedHashMap<Integer, String>();
               if (wList.size() > 0){
                   for(int i=0; i < wList.size(); i++){
                       HashMap<String, String> hmap = wList.get(i);
                       // The id goes through parseInt and back to a string, so "007" is stored as
                       // "7". A non-numeric waiter_id throws NumberFormatException here.
                       int waiter_id = Integer.parseInt(hmap.get("waiter_id"));
                       String waiter_name = hmap.get("waiter_name");
                       spinnerMap.put(i, String.valueOf(waiter_id));
                       spinnerArr[i] = waiter_name;
                   }
               }

               ArrayAdapter<String> adapter_file = new ArrayAdapter<String>(this, R.layout.simple_spinner_items, spinnerArr) {
                   @Override
                   public View getView(int position, View convertView, ViewGroup parent) {
                       View v = super.getView(position, convertView, parent);
                                   if (position == getCount()) {
                                   }
                      return v;
                   }

                   @Override
                   public int getCount() {
                       // The last waiter in the list is never shown as a choice. That hidden last
                       // position serves as the spinner's hint.
                       return super.getCount()-1; // you dont display last item. It is used as hint.
                   }
               };
               adapter_file.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
               waiterSpinner.setAdapter(adapter_file);

               if(!"1".equals(login_user_id)) {
               LOOP: {
                   // spinnerMap keys are spinner positions, in insertion order. The first position
                   // whose waiter id equals login_user_id is selected. If none matches, the
                   // spinner keeps its default position.
                   for (Integer key : spinnerMap.keySet()) {
                       Integer wposition = key;
                       String waiter_id = spinnerMap.get(key);

                       if (String.valueOf(waiter_id).equals(login_user_id)) {
                           waiterSpinner.setSelection(wposition);
                           break LOOP;
                       }
                   }
               }
               }else{
                   // User id "1" gets the hidden hint position preselected, so no waiter is chosen
                   // until the user picks one. Other users get their own entry preselected.
                   waiterSpinner.setSelection(adapter_file.getCount());
               }

               waiterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                   @Override
                   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                       // Caches the chosen captain for the Ok handler, which validates waiter_id
                       // against "-1".
                       waiter_name = waiterSpinner.getSelectedItem().toString();
                       waiter_id = spinnerMap.get(waiterSpinner.getSelectedItemPosition());
                   }

                   @Override
                   public void onNothingSelected(AdapterView<?> parent) {

                   }
               });

             seating_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                     if (buttonView.isChecked()) {
                         // Seating can only stay on with permission code MB21 in ac_arr and
                         // ac_count above 0. User id "1" bypasses the check. Without permission
                         // the switch is turned back off.
                         if((ac_count <= 0 || !Arrays.asList(ac_arr).contains("MB21")) && !"1".equals(login_user_id)) {
                             Toast.makeText(mContext, "Access denied to seating arrangement", Toast.LENGTH_SHORT).show();
                             buttonView.setChecked(false);
                         }
                     }
                 }
             });

                nc_kot_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.isChecked()) {
                            // NC KOT requires code MB29 or user id "1". The reason field and its
                            // line are shown only while the switch is on.
                            if ((ac_count > 0 &&  Arrays.asList(ac_arr).contains("MB29")) || "1".equals(login_user_id)) {
                                if(isChecked == true){
                                    nc_kot_reason.setVisibility(View.VISIBLE);
                                    line2.setVisibility(View.VISIBLE);
                                }
                                if(isChecked == false) {
                                    nc_kot_reason.setVisibility(View.GONE);
                                    line2.setVisibility(View.GONE);
                                }
                            } else {
                                Toast.makeText(mContext, "Access denied to NC KOT", Toast.LENGTH_SHORT).show();
                                buttonView.setChecked(false);
                            }
                        }
                    }
                 });

               listTablePos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                   @Override
                   public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                       TextView view1 = (TextView) view.findViewById(R.id.txt_table_group_position);
                       TextView t1 = (TextView) view.findViewById(R.id.txt_table_group_position_no);
                       TextView t2 = (TextView) view.findViewById(R.id.txt_table_group_poistion_dinein_order_id);
                       String tgorderid = t2.getText().toString();

                       // Grid slots are numbered from 0 but are passed on from 1. For example,
                       // slot "0" (A) becomes group "1".
                       String tgcno = String.valueOf(Integer.parseInt(t1.getText().toString()) + 1);
                       tablePosGroupCheck(tpos,tgcno);

                   }
               });

                alertDialogBuilder
                        .setCancelable(false)
                  .setNeutralButton("Reset", null)
                  .setPositiveButton("Ok",null)
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                            // Cancel reloads the order tables only for holders of
                                            // MB01 or user id "1". The dialog is dismissed either
                                            // way.
                                            if((ac_count > 0 &&  Arrays.asList(ac_arr).contains("MB01")) || "1".equals(login_user_id)) {
                                                getOrderTableDetails(server_ip, branchId);
                                            }
                                        dialog.dismiss();
                                    }
                                });
                alertDialog = alertDialogBuilder.create();
                // Ok and Reset were given null listeners and get real ones here, after the dialog
                // is shown. A button listener set this way does not dismiss the dialog by itself,
                // so a failed validation can return and leave the dialog open.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {

                        Button b= alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        Button b1= alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                        b1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                   // Reset clears the groups and writes a delete audit entry under
                                   // MB01. The dialog stays open.
                                   tablePosGroupReset();
                                auditlog("MB01",login_user_name,"D","Reset Dine In Table - "+tname);
                            }
                        });

                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String seating_switch_state; String nc_kot_switch_state;
                                // tgchecksize is the number of groups for this table: 0 means none
                                // selected, 1 edits cover and captain here, more than 1 opens the
                                // group screen.
                                if(tgchecksize > 0) {
                                    if(tgchecksize == 1) {
                                        String nc_kot_reason_str = "";
                                        if (seating_switch.isChecked()) {
                                            seating_switch_state = "1";
                                        } else {
                                            seating_switch_state = "0";
                                        }
                                        if (nc_kot_switch.isChecked()) {
                                            nc_kot_switch_state = "1";
                                        } else {
                                            nc_kot_switch_state = "0";
                                        }
                                        // An empty cover defaults to "1", so the empty-cover toast
                                        // below cannot fire for an empty field.
                                        String value = add_cover.getText().toString();
                                        if (value == "" || value == null || value.isEmpty()) {
                                            value = "1";
                                        }

                                        if (!"".equals(nc_kot_reason.getText())) {
                                            nc_kot_reason_str = nc_kot_reason.getText().toString();
                                        }

                                        if (value == "" || value == null || value.isEmpty()) {
                                            Toast.makeText(mContext, "Please Enter Cover", Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                        if ("-1".equals(waiter_id)) {
                                            Toast.makeText(mContext, "Please Select Captain", Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                        if ((value != "" && value != null && !value.isEmpty()) && "-1".equals(waiter_id)) {

                                        }
                                        // An NC KOT needs a reason. The reason is cleared before
                                        // saving whenever NC KOT is off.
                                        if ("1".equals(nc_kot_switch_state) && "".equals(nc_kot_reason_str)) {
                                            Toast.makeText(mContext, "Please Enter NC KOT reason", Toast.LENGTH_SHORT).show();
                                            return;

                                        }
                                        if ((value != "" && value != null && !value.isEmpty()) && !"-1".equals(waiter_id)) {
                                            // A cover of "0" is bumped to "1". Together with the
                                            // check below, accepted covers run from 1 to 49, so
                                            // "50" is refused. A non-numeric entry makes parseInt
                                            // throw.
                                            if ("0".equals(value)) {
                                                value = "1";
                                            }
                                            if (!"1".equals(nc_kot_switch_state)) {
                                                nc_kot_reason_str = "";
                                            }
                                            if (Integer.parseInt(value) < 50) {
                                                updateCoverAndCaptain(value, waiter_id, seating_switch_state, nc_kot_switch_state, nc_kot_reason_str);
                                                Toast.makeText(mContext, "Cover Added", Toast.LENGTH_SHORT).show();
                                                AuditLogs auditLogs = new AuditLogs(server_ip, cs_db_name_cap, cs_db_uname_cap, cs_db_pass_cap);
                                                // The audit text records cover, captain id and NC
                                                // KOT state, for example "T1 Cover - 4, Captain id -
                                                // 7, NC KOT : Off".
                                                auditLogs.auditlog("MB23", login_user_name, "I", tname + " Cover - " + value + ", Captain id - " + waiter_id + ", NC KOT : " + (("1".equals(nc_kot_switch_state)) ? "On (" + nc_kot_reason_str + ")" : "Off") + "");
                                                alertDialog.dismiss();

                                            } else {
                                                Toast.makeText(mContext, "Cover should not exceed 50!", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }
                                    }

                                    if(tgchecksize > 1){
                                        // With several groups the choice moves to
                                        // ActivityDineInTableGroup, keyed by table position and
                                        // name.
                                        Intent intent = new Intent(mContext, ActivityDineInTableGroup.class);
                                        intent.putExtra("table_pos",  tpos);
                                        intent.putExtra("table_name",  tname);
                                        startActivity(intent);
                                        alertDialog.dismiss();
                                    }
                                }else {
                                    Toast.makeText(v.getContext(), "Please Select Group", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        });
                    }
                });
               // show it
               if(!isFinishing()){
               alertDialog.show();}
       }
   }

     public void launchTableGroupCheck(){
       getWaiterNames();
          // wListCheck runs 150 ms later and uses whatever getWaiterNames has put in wList by
          // then. A still-null wList shows the no-captains toast.
          new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wListCheck();

                    }
                }, 150);
            }

}
