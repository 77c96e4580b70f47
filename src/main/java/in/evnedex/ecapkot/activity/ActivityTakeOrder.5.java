/*
 * Builds and shows the order-discount dialog, where a bill gets an amount, percentage or coupon
 * discount and a live preview of the resulting total. The activity's string fields hold the bill
 * figures and coupon state, and launchAddDiscount parses them with Float.parseFloat every time it
 * recalculates. The dialog's starting discount type is chosen from the saved discount arguments
 * and coupon fields. Later changes to the type, entries into the reason field and taps on the
 * coupon controls go through listeners that share a one-element discType array. The Save and
 * Pay/Print buttons hand the current field text and that array to showDiscountDialogContent.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import in.evnedex.ecapkot.R;

/**
 * Activity whose fields carry the bill figures and coupon state that the discount dialog reads
 * each time it recalculates a total.
 */
public class ActivityTakeOrder extends AppCompatActivity {

    /**
     * alertDialogAddDiscount is created at the end of launchAddDiscount and read again in its show
     * listener; prompt_alert_dialog must already exist when launchAddDiscount runs, because that
     * method dismisses it first.
     */
    private AlertDialog alertDialogAddDiscount, prompt_alert_dialog;
    /**
     * Context used for the coupon-code toast; it must be set before the apply button is tapped.
     */
    private Context mContext;
    /**
     * An empty string means no coupon here, and the dialog tests these with "".equals, so they
     * start as "" rather than null. A non-empty applied_coupon_amount must parse as a float.
     */
    String applied_coupon_code = "", saved_coupon_code = "", applied_coupon_amount = "";
    /**
     * Numeric text parsed with Float.parseFloat. An empty or null txt_gtotal only skips the first
     * preview, but the later recalculations parse it without a check. bill_tax_percentage is a
     * percent, so "5" adds 5% to the discounted amount.
     */
    String txt_gtotal, item_tax_cost, bill_tax_percentage;
    /**
     * total_redeemed_amount is read as 0 when empty or null; total_advance_amount is always parsed
     * directly and must hold a number.
     */
    String total_advance_amount, total_redeemed_amount;


    /**
     * Opens the discount dialog for one bill. dis_per, dis_amount and dis_coupon_code are the
     * discount already on the bill, with "" meaning not set. bill_to_be_printed picks the label of
     * the positive button. orderId is not read in this body.
     */
    public void launchAddDiscount(String orderId,String bill_to_be_printed,String dis_per,String dis_reason,String dis_type,String dis_amount,String dis_coupon_code) {
        // Closes the earlier prompt so only the discount dialog stays on screen; this throws if
        // prompt_alert_dialog was never set.
        prompt_alert_dialog.dismiss();
        // Discount type as 1 = amount, 2 = percentage, 3 = coupon. It is held in an array so the
        // anonymous listeners below can change it and showDiscountDialogContent sees the latest
        // value. Amount is the default.
        final int[] discType = {1};
        LayoutInflater li = getLayoutInflater();
        // Inflated with no parent because the AlertDialog becomes its container through setView.
        View promptsView = li.inflate(R.layout.prompt_add_discount, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        EditText enter_coupon_code = (EditText) promptsView.findViewById(R.id.edittext_enter_coupon_code);
        EditText enter_discount = (EditText) promptsView.findViewById(R.id.edittext_enter_discount);
        EditText discReasons = (EditText) promptsView.findViewById(R.id.edittext_discount_reasons);
        TextView title_discount = (TextView) promptsView.findViewById(R.id.title_enter_discount);
        TextView title_discount_reason = (TextView) promptsView.findViewById(R.id.title_add_discount_reasons);
        TextView title_coupon_code_status = (TextView) promptsView.findViewById(R.id.title_coupon_code_status);
        RadioButton disc_type_amount_rbtn = (RadioButton) promptsView.findViewById(R.id.disc_type_amount);
        RadioButton disc_type_per_rbtn = (RadioButton) promptsView.findViewById(R.id.disc_type_percentage);
        RadioButton disc_type_ccode_rbtn = (RadioButton) promptsView.findViewById(R.id.disc_type_coupon_code);
        ImageView coupon_code_applied_icon = (ImageView) promptsView.findViewById(R.id.coupon_code_applied_img_icon);
        Button apply_coupon_code_btn = (Button) promptsView.findViewById(R.id.apply_coupon_code);
        RadioGroup radioGroup = (RadioGroup) promptsView.findViewById(R.id.discount_type_selection);
        // Captured by the apply-coupon listener to hide the soft keyboard after a code is
        // submitted.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        TextView txt_change_coupon_code = (TextView) promptsView.findViewById(R.id.txt_change_coupon_code);
        TextView totalDiscBeforeTax = (TextView) promptsView.findViewById(R.id.total_amount_before_tax);
        TextView totalDisc = (TextView) promptsView.findViewById(R.id.total_discount_amount);
        TextView totalDiscAfterTax = (TextView) promptsView.findViewById(R.id.total_amount_after_tax);
        TextView totalRedeemedAmount = (TextView) promptsView.findViewById(R.id.total_redeemed_amount);

        // The empty check comes first but cannot throw, because "".equals(null) is false; the null
        // check then stops a null total. This first preview runs before the saved discount is
        // appended to the field at the prefill step, so it shows the field's contents at inflation
        // time.
        if(!"".equals(txt_gtotal) && txt_gtotal != null) {
            totalDiscBeforeTax.setText("Total amount before tax : " + txt_gtotal);
            totalDiscBeforeTax.setVisibility(View.VISIBLE);
            // Every figure is parsed fresh from the string fields, so a non-numeric value throws
            // NumberFormatException here and the dialog is never shown.
            Float tAmnt = Float.parseFloat(txt_gtotal);
            String discount = !enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0";
            Float disc = Float.parseFloat(discount);
            Float tax = Float.parseFloat(bill_tax_percentage);
            Float itax_cost = Float.parseFloat(item_tax_cost);
            // Redeemed amount defaults to 0 when empty or null; the advance amount on the next
            // line has no such default.
            Float redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
            Float advance_amnt = Float.parseFloat(total_advance_amount);
            totalDisc.setVisibility(View.VISIBLE);
            totalRedeemedAmount.setVisibility(View.VISIBLE);
            totalDiscAfterTax.setVisibility(View.VISIBLE);
            // discType is still 1 at this point, so only the amount branch can run on this first
            // pass.
            if(discType[0] == 1) {
                if(!enter_discount.getText().toString().trim().isEmpty()) {
                    // Amount discount: (base - discount) plus tax on that remainder, minus
                    // redeemed and advance, where base is bill total plus item tax. Example: total
                    // 100, item tax 0, tax 5, discount 10, nothing redeemed or advanced gives 90 +
                    // 4.5 = 94.5.
                    Float tTotal = (tAmnt + itax_cost) - disc + ((tAmnt + itax_cost) - disc) * tax / 100 - redeemed_amnt - advance_amnt;
                    // Only a negative total is rejected; a total of exactly zero is accepted and
                    // displayed.
                    if(tTotal < 0)
                    {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    }
                    else {
                        totalDisc.setText("Discount : " + enter_discount.getText().toString());
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                        // Math.round on a float gives an int, so 94.5 becomes 95 and is shown as
                        // "95.00"; the displayed total is always a whole number.
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                    }
                }
                else {
                    // With no discount entered the total is base plus tax minus redeemed and
                    // advance, e.g. 100 at 5% tax gives 105.00.
                    Float tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost)) * tax / 100 - redeemed_amnt - advance_amnt;
                    totalDisc.setText("Discount : 0.00");
                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                }
            }
            if(discType[0] == 2) {
                if(!enter_discount.getText().toString().trim().isEmpty()) {
                    // Percentage discount removes disc percent of the base before tax. Example:
                    // base 100, 10%, tax 5 gives 100 - 10 = 90, plus 4.5 tax = 94.5, which rounds
                    // to 95.
                    Float tTotal = (tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc / 100) + ((tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc / 100)) * tax / 100 - redeemed_amnt - advance_amnt;
                    if(tTotal < 0)
                    {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    }
                    else {
                        // Percentage mode shows the discount as money, e.g. 10% of 100 shows
                        // "Discount : 10.00", not the percent typed.
                        totalDisc.setText("Discount : " + String.format("%.2f", (tAmnt + itax_cost) *  disc / 100));
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                    }
                }
                else {
                    Float tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost)) * tax / 100 - redeemed_amnt - advance_amnt;
                    totalDisc.setText("Discount : 0.00");
                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                }
            }
        }

        // The field gets the saved percentage if there is one, otherwise the saved amount. The
        // percentage and amount blocks below tell which kind it is.
        enter_discount.append("".equals(dis_per) ? dis_amount : dis_per);
        discReasons.append(dis_reason);
        enter_coupon_code.append(dis_coupon_code);
        // A saved percentage selects percentage mode only when no coupon is given, applied or
        // saved. dis_per must then parse as a number greater than zero.
        if(!"".equals(dis_per) && "".equals(dis_coupon_code) && "".equals(applied_coupon_code) && "".equals(saved_coupon_code) && Float.parseFloat(dis_per) > 0) {
            // The radio group's listener is attached further down, so this programmatic check does
            // not clear the prefilled fields the way a user tap would.
            disc_type_per_rbtn.setChecked(true);
            discType[0] = 2;

            // The preview is recomputed with the prefilled field, since the first preview ran
            // before the value was appended.
            Float tAmnt = Float.parseFloat(txt_gtotal);
            String discount = !enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0";
            Float disc = Float.parseFloat(discount);
            Float tax = Float.parseFloat(bill_tax_percentage);
            Float itax_cost = Float.parseFloat(item_tax_cost);
            Float redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
            Float advance_amnt = Float.parseFloat(total_advance_amount);
            if(discType[0] == 2) {
                if(!enter_discount.getText().toString().trim().isEmpty()) {
                    Float tTotal = (tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc / 100) + ((tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc / 100)) * tax / 100 - redeemed_amnt - advance_amnt;
                    if(tTotal < 0)
                    {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    }
                    else {
                        totalDisc.setText("Discount : " + String.format("%.2f", (tAmnt + itax_cost) *  disc / 100));
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                    }
                }
                else {
                    Float tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost)) * tax / 100 - redeemed_amnt - advance_amnt;
                    totalDisc.setText("Discount : 0.00");
                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                }
            }
        }

        // Runs after the percentage block, so if both saved values are positive the amount mode is
        // checked last and wins.
        if(!"".equals(dis_amount) && "".equals(dis_coupon_code) && "".equals(applied_coupon_code) && "".equals(saved_coupon_code) && Float.parseFloat(dis_amount) > 0) {
            disc_type_amount_rbtn.setChecked(true);
            discType[0] = 1;

            Float tAmnt = Float.parseFloat(txt_gtotal);
            String discount = !enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0";
            Float disc = Float.parseFloat(discount);
            Float tax = Float.parseFloat(bill_tax_percentage);
            Float itax_cost = Float.parseFloat(item_tax_cost);
            Float redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
            Float advance_amnt = Float.parseFloat(total_advance_amount);
            if(discType[0] == 1) {
                if(!enter_discount.getText().toString().trim().isEmpty()) {
                    // Same amount formula as above, now using the saved amount that was appended
                    // to the field.
                    Float tTotal = (tAmnt + itax_cost) - disc + ((tAmnt + itax_cost) - disc) * tax / 100 - redeemed_amnt - advance_amnt;
                    if(tTotal < 0)
                    {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    }
                    else {
                        totalDisc.setText("Discount : " + enter_discount.getText().toString());
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                    }
                }
                else {
                    Float tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost)) * tax / 100 - redeemed_amnt - advance_amnt;
                    totalDisc.setText("Discount : 0.00");
                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                }
            }
        }

        // Any coupon code, whether passed in, applied or saved, forces coupon mode. The earlier
        // two blocks require all codes to be empty, so this one overrides them.
        if(!"".equals(dis_coupon_code) || !"".equals(applied_coupon_code) || !"".equals(saved_coupon_code)) {
            disc_type_ccode_rbtn.setChecked(true);
            discType[0] = 3;

            // The three coupon previews run in turn and each overwrites the labels, so the last
            // one that applies decides what is shown. A positive applied_coupon_amount therefore
            // wins over dis_per and dis_amount.
            if(!"".equals(dis_per) && Float.parseFloat(dis_per) > 0)
            {
                Float tAmnt = Float.parseFloat(txt_gtotal);
                Float disc = Float.parseFloat(dis_per);
                Float tax = Float.parseFloat(bill_tax_percentage);
                Float itax_cost = Float.parseFloat(item_tax_cost);
                Float redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
                Float advance_amnt = Float.parseFloat(total_advance_amount);
                Float tTotal = (tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc / 100) + ((tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc / 100)) * tax / 100 - redeemed_amnt - advance_amnt;
                // Unlike the manual modes, a total of zero or below raises no alert here and just
                // leaves the labels as they were.
                if(tTotal > 0)
                {
                    totalDisc.setText("Discount : " + String.format("%.2f", (tAmnt + itax_cost) *  disc / 100));
                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                }
            }

            // Flat coupon value from dis_amount, worked like the amount formula. Example: base
            // 200, value 50, tax 5 gives 150 + 7.5 = 157.5, shown as 158.00.
            if(!"".equals(dis_amount) && Float.parseFloat(dis_amount) > 0)
            {
                Float tAmnt = Float.parseFloat(txt_gtotal);
                Float disc = Float.parseFloat(dis_amount);
                Float tax = Float.parseFloat(bill_tax_percentage);
                Float itax_cost = Float.parseFloat(item_tax_cost);
                Float redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
                Float advance_amnt = Float.parseFloat(total_advance_amount);
                Float tTotal = (tAmnt + itax_cost) - disc + ((tAmnt + itax_cost) - disc) * tax / 100 - redeemed_amnt - advance_amnt;
                if(tTotal > 0)
                {
                    totalDisc.setText("Discount : " + dis_amount);
                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                }
            }

            // The amount from a coupon applied in this activity is treated as a flat discount.
            if(!"".equals(applied_coupon_amount) && Float.parseFloat(applied_coupon_amount) > 0)
            {
                Float tAmnt = Float.parseFloat(txt_gtotal);
                Float disc = Float.parseFloat(applied_coupon_amount);
                Float tax = Float.parseFloat(bill_tax_percentage);
                Float itax_cost = Float.parseFloat(item_tax_cost);
                Float redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
                Float advance_amnt = Float.parseFloat(total_advance_amount);
                Float tTotal = (tAmnt + itax_cost) - disc + ((tAmnt + itax_cost) - disc) * tax / 100 - redeemed_amnt - advance_amnt;
                if(tTotal > 0)
                {
                    totalDisc.setText("Discount : " + applied_coupon_amount);
                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                }
            }
        }

        // Field visibility follows whichever radio button ended up checked after the prefill
        // steps. If none is checked, these blocks change nothing.
        if (disc_type_per_rbtn.isChecked()) {
            title_discount.setVisibility(View.VISIBLE);
            enter_discount.setVisibility(View.VISIBLE);
            title_discount_reason.setVisibility(View.VISIBLE);
            discReasons.setVisibility(View.VISIBLE);
            enter_discount.setHint("Enter Discount Percentage");
        }
        if (disc_type_amount_rbtn.isChecked()) {
            title_discount.setVisibility(View.VISIBLE);
            enter_discount.setVisibility(View.VISIBLE);
            title_discount_reason.setVisibility(View.VISIBLE);
            discReasons.setVisibility(View.VISIBLE);
            enter_discount.setHint("Enter Discount Amount");
        }
        // Coupon mode with nothing applied or saved shows an empty code entry with its apply
        // button. Otherwise it shows the known code as already applied.
        if (disc_type_ccode_rbtn.isChecked()) {
            boolean isInThere = false;
            // isInThere is true only when there is no applied or saved code, which opens the entry
            // state; the next block handles the opposite case.
            if("".equals(applied_coupon_code) && "".equals(saved_coupon_code))
            {
                isInThere = true;
                enter_coupon_code.setText("");
                enter_coupon_code.setVisibility(View.VISIBLE);
                apply_coupon_code_btn.setVisibility(View.VISIBLE);
            }
            if(!isInThere) {
                enter_coupon_code.setText("");
                // The applied code is preferred over the saved one when both exist.
                enter_coupon_code.append("".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
                enter_coupon_code.setVisibility(View.VISIBLE);
                apply_coupon_code_btn.setVisibility(View.GONE);
                coupon_code_applied_icon.setVisibility(View.VISIBLE);
                txt_change_coupon_code.setVisibility(View.VISIBLE);
            }
        }

        // A non-blank code is passed to maxthresholdlimitcheck and the keyboard is hidden; a blank
        // one only shows a toast. Nothing here changes discType or the totals.
        apply_coupon_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cc_code = enter_coupon_code.getText().toString();
                // cc_code comes from getText().toString() and has already been dereferenced by
                // this point, so the check that follows only adds the trim test for
                // whitespace-only input.
                if(!"".equals(cc_code) && !cc_code.trim().isEmpty() && cc_code != null)
                {
                    maxthresholdlimitcheck(cc_code);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);
                }
                else
                {
                    Toast.makeText(mContext,"Please Enter Coupon Code",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Returns the coupon area to entry state so another code can be typed. The applied and
        // saved coupon fields keep their values.
        txt_change_coupon_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enter_coupon_code.setText("");
                enter_coupon_code.setVisibility(View.VISIBLE);
                apply_coupon_code_btn.setVisibility(View.VISIBLE);
                coupon_code_applied_icon.setVisibility(View.GONE);
                txt_change_coupon_code.setVisibility(View.GONE);
            }
        });

        // Moving focus into the reason field recomputes the preview for the typed discount. This
        // is where a discount that makes the total negative is caught. Coupon mode, type 3, is not
        // recalculated here.
        discReasons.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // Reparsed on each focus gain so the latest field text is used; a non-numeric
                    // discount throws NumberFormatException.
                    Float tAmnt = Float.parseFloat(txt_gtotal);
                    String discount = !enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0";
                    Float disc = Float.parseFloat(discount);
                    Float tax = Float.parseFloat(bill_tax_percentage);
                    Float itax_cost = Float.parseFloat(item_tax_cost);
                    Float redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
                    Float advance_amnt = Float.parseFloat(total_advance_amount);
                    // Same amount and percentage formulas as the prefill preview, chosen by the
                    // current value in the shared discType array.
                    if(discType[0] == 1) {
                        if(!enter_discount.getText().toString().trim().isEmpty()) {
                            Float tTotal = (tAmnt + itax_cost) - disc + ((tAmnt + itax_cost) - disc) * tax / 100 - redeemed_amnt - advance_amnt;
                            if(tTotal < 0)
                            {
                                showDefaultAlertDialog("Please enter a valid discount");
                                enter_discount.requestFocus();
                            }
                            else {
                                totalDisc.setText("Discount : " + enter_discount.getText().toString());
                                totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                                totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                            }
                        }
                        else {
                            Float tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost)) * tax / 100 - redeemed_amnt - advance_amnt;
                            totalDisc.setText("Discount : 0.00");
                            totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                            totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                        }
                    }
                    if(discType[0] == 2) {
                        if(!enter_discount.getText().toString().trim().isEmpty()) {
                            Float tTotal = (tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc / 100) + ((tAmnt + itax_cost) - ((tAmnt + itax_cost) * disc / 100)) * tax / 100 - redeemed_amnt - advance_amnt;
                            if(tTotal < 0)
                            {
                                showDefaultAlertDialog("Please enter a valid discount");
                                enter_discount.requestFocus();
                            }
                            else {
                                totalDisc.setText("Discount : " + String.format("%.2f", (tAmnt + itax_cost) *  disc / 100));
                                totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                                totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                            }
                        }
                        else {
                            Float tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost)) * tax / 100 - redeemed_amnt - advance_amnt;
                            totalDisc.setText("Discount : 0.00");
                            totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                            totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                        }
                    }
                }
            }
        });

        // Fires only on user-driven changes after this point, because the prefill checks happened
        // before this listener was attached. Switching type clears the typed discount and reason
        // and resets the preview.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                Float tAmnt = Float.parseFloat(txt_gtotal);
                // The entered discount is parsed before the switch even though the amount and
                // percentage cases clear it; non-numeric text throws here.
                String discount = !enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0";
                Float disc = Float.parseFloat(discount);
                Float tax = Float.parseFloat(bill_tax_percentage);
                Float itax_cost = Float.parseFloat(item_tax_cost);
                Float redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
                Float advance_amnt = Float.parseFloat(total_advance_amount);
                switch (checkedId) {
                    // Amount mode: hides all coupon controls and shows the undiscounted total,
                    // since the discount field has just been emptied.
                    case R.id.disc_type_amount:
                        discType[0] = 1;

                        // The discount and reason are cleared so a value typed for one mode is
                        // never read as the other, for example 10 as an amount becoming 10%.
                        enter_discount.setText("");
                        discReasons.setText("");
                        title_discount.setVisibility(View.VISIBLE);
                        enter_discount.setVisibility(View.VISIBLE);
                        title_discount_reason.setVisibility(View.VISIBLE);
                        discReasons.setVisibility(View.VISIBLE);
                        enter_discount.setHint("Enter Discount Amount");
                        enter_coupon_code.setVisibility(View.GONE);
                        apply_coupon_code_btn.setVisibility(View.GONE);
                        title_coupon_code_status.setVisibility(View.GONE);
                        coupon_code_applied_icon.setVisibility(View.GONE);
                        txt_change_coupon_code.setVisibility(View.GONE);
                        totalDisc.setVisibility(View.VISIBLE);
                        totalRedeemedAmount.setVisibility(View.VISIBLE);
                        totalDiscAfterTax.setVisibility(View.VISIBLE);
                        Float tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost)) * tax / 100 - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));


                        break;
                    // Percentage mode resets the same way as amount mode; only the hint and the
                    // discType value differ.
                    case R.id.disc_type_percentage:
                        discType[0] = 2;

                        enter_discount.setText("");
                        discReasons.setText("");
                        title_discount.setVisibility(View.VISIBLE);
                        enter_discount.setVisibility(View.VISIBLE);
                        title_discount_reason.setVisibility(View.VISIBLE);
                        discReasons.setVisibility(View.VISIBLE);
                        enter_discount.setHint("Enter Discount Percentage");
                        enter_coupon_code.setVisibility(View.GONE);
                        apply_coupon_code_btn.setVisibility(View.GONE);
                        title_coupon_code_status.setVisibility(View.GONE);
                        coupon_code_applied_icon.setVisibility(View.GONE);
                        txt_change_coupon_code.setVisibility(View.GONE);
                        totalDisc.setVisibility(View.VISIBLE);
                        totalRedeemedAmount.setVisibility(View.VISIBLE);
                        totalDiscAfterTax.setVisibility(View.VISIBLE);
                        // Named tTotal1 because all switch cases share one scope, and tTotal is
                        // already declared in the amount case.
                        Float tTotal1 = (tAmnt + itax_cost) + ((tAmnt + itax_cost)) * tax / 100 - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal1)))));

                        break;
                    // Coupon mode hides the manual discount and reason fields and rebuilds the
                    // coupon area from the applied or saved code.
                    case R.id.disc_type_coupon_code:
                        discType[0] = 3;
                        boolean isInThere = false;
                        if("".equals(applied_coupon_code) && "".equals(saved_coupon_code))
                        {
                            isInThere = true;
                            enter_coupon_code.setText("");
                            enter_coupon_code.setVisibility(View.VISIBLE);
                            apply_coupon_code_btn.setVisibility(View.VISIBLE);
                        }
                        if(!isInThere) {
                            enter_coupon_code.setText("");
                            enter_coupon_code.append("".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
                            enter_coupon_code.setVisibility(View.VISIBLE);
                            apply_coupon_code_btn.setVisibility(View.GONE);
                            coupon_code_applied_icon.setVisibility(View.VISIBLE);
                            txt_change_coupon_code.setVisibility(View.VISIBLE);
                        }
                        title_discount.setVisibility(View.GONE);
                        enter_discount.setVisibility(View.GONE);
                        title_discount_reason.setVisibility(View.GONE);
                        discReasons.setVisibility(View.GONE);
                        title_coupon_code_status.setVisibility(View.GONE);
                        totalDisc.setVisibility(View.VISIBLE);
                        totalRedeemedAmount.setVisibility(View.VISIBLE);
                        totalDiscAfterTax.setVisibility(View.VISIBLE);

                        // Coupon totals here leave out the advance amount
                        if(!"".equals(dis_per))
                        {
                            // Uses the saved dis_per argument, not applied_coupon_amount. A value
                            // of zero or below leaves the labels as the previous mode set them.
                            if(Float.parseFloat(dis_per) > 0)
                            {
                                Float ctAmnt = Float.parseFloat(txt_gtotal);
                                Float cdisc = Float.parseFloat(dis_per);
                                Float ctax = Float.parseFloat(bill_tax_percentage);
                                Float c_redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
                                // Example without the advance: base 100, 10%, tax 5, redeemed 20
                                // gives 90 + 4.5 - 20 = 74.5, shown as 75.00.
                                Float ctTotal = (ctAmnt + itax_cost) - ((ctAmnt + itax_cost) * cdisc / 100) + ((ctAmnt + itax_cost) - ((ctAmnt + itax_cost) * cdisc / 100)) * ctax / 100 - c_redeemed_amnt;
                                if(ctTotal > 0)
                                {
                                    totalDisc.setText("Discount : " + String.format("%.2f", (ctAmnt + itax_cost) *  cdisc / 100));
                                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", c_redeemed_amnt));
                                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(ctTotal)))));
                                }
                            }
                        }
                        else if(!"".equals(dis_amount))
                        {
                            // Reached only when dis_per is empty, so a saved percentage always
                            // takes priority over a saved amount in this case.
                            if(Float.parseFloat(dis_amount) > 0)
                            {
                                Float ctAmnt = Float.parseFloat(txt_gtotal);
                                Float cdisc = Float.parseFloat(dis_amount);
                                Float ctax = Float.parseFloat(bill_tax_percentage);
                                Float c_redeemed_amnt = !"".equals(total_redeemed_amount) && total_redeemed_amount != null ? Float.parseFloat(total_redeemed_amount) : 0;
                                Float ctTotal = (ctAmnt + itax_cost) - cdisc + ((ctAmnt + itax_cost) - cdisc) * ctax / 100 - c_redeemed_amnt;
                                if(ctTotal > 0)
                                {
                                    totalDisc.setText("Discount : " + dis_amount);
                                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", c_redeemed_amnt));
                                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(ctTotal)))));
                                }
                            }
                        }
                        else
                        {
                            // With no saved discount, coupon mode shows the full total, and this
                            // one does subtract the advance.
                            Float tTotal2 = (tAmnt + itax_cost) + ((tAmnt + itax_cost)) * tax / 100 - redeemed_amnt - advance_amnt;
                            totalDisc.setText("Discount : 0.00");
                            totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", redeemed_amnt));
                            totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal2)))));
                        }
                        break;
                }
            }
        });

        // The positive button's label and the type code handed to showDiscountDialogContent both
        // depend on bill_to_be_printed.
        String btn_txt,type;
        // Only "2" selects Pay/"PY"; any other value, null included, gives Print/"PR".
        if("2".equals(bill_to_be_printed))
        {
            btn_txt = "Pay";
            type = "PY";
        }
        else
        {
            btn_txt = "Print";
            type = "PR";
        }
        // Not cancelable, so back or an outside tap cannot close it; Close cancels it. Save sends
        // type "S". The positive button's listener is set to null here and attached once the
        // dialog is shown.
        alertDialogBuilder.setCancelable(false).setNeutralButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setPositiveButton(btn_txt, null).setNegativeButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Raw field text is passed as it is, including empty strings; parsing and
                // validation happen in showDiscountDialogContent.
                String disc_coupon_code = enter_coupon_code.getText().toString();
                String disc_value = enter_discount.getText().toString();
                String disc_reason = discReasons.getText().toString();
                // The same discType array is passed, so the mode the user last selected goes with
                // the values.
                showDiscountDialogContent(disc_coupon_code,disc_value,disc_reason,discType,bill_to_be_printed,dialog,"S");
            }
        });
        // The dialog instance is stored in the field because the show listener reaches the
        // positive button through it.
        alertDialogAddDiscount = alertDialogBuilder.create();

        // The positive button gets its listener after showing so the dialog is not closed automatically
        final String finalType = type;
        alertDialogAddDiscount.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // getButton returns the button only once the dialog has been shown, which is why
                // this lookup happens inside onShow.
                Button b = alertDialogAddDiscount.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String disc_coupon_code = enter_coupon_code.getText().toString();
                        String disc_value = enter_discount.getText().toString();
                        String disc_reason = discReasons.getText().toString();
                        // Sends the same values as Save, but with "PY" or "PR" as the type.
                        showDiscountDialogContent(disc_coupon_code,disc_value,disc_reason,discType,bill_to_be_printed,dialog,finalType);
                    }
                });
            }
        });
        // Showing a dialog for an activity that is finishing can fail because its window is going
        // away, so the dialog is shown only while the activity is still active.
        if (!isFinishing())
            alertDialogAddDiscount.show();
    }
}
