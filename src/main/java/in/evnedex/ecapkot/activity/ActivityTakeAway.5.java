/*
 * Builds and shows the take-away bill's discount dialog, where the user picks a discount by
 * amount, by percentage or by coupon code, and sees a live preview of the discount, the redeemed
 * amount and the final total. The previews take numeric strings from the activity's fields: the
 * bill total, item tax cost, tax percentage, redeemed amount and advance amount. They combine
 * these with the entered or saved discount. A one-element array holds the selected discount type,
 * and the anonymous listeners read and change it. launchAddDiscount first prefills the dialog from
 * the saved discount and coupon state and only then attaches the listeners. On Save or Pay/Print,
 * the entered values and the type go to showDiscountDialogContent.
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

public class ActivityTakeAway extends AppCompatActivity
{
    /**
     * Used as the context for the "Please Enter Coupon Code" toast, so it must be set before the
     * apply button can be pressed.
     */
    public Context mContext;

    /**
     * Tax rate as a percentage string; every preview parses it with Float.parseFloat, so it must
     * hold numeric text or the preview throws NumberFormatException.
     */
    String bill_tax_percentage;
    /**
     * Item-level tax amount, added to the bill total before any discount or bill tax is applied;
     * it is parsed with no empty check, so it must be numeric.
     */
    String item_tax_cost;
    /**
     * Amount already redeemed against the bill; null or empty is treated as 0, and any other value
     * is parsed and subtracted after tax.
     */
    String total_redeemed_amount;
    /**
     * Advance already paid, subtracted after tax in most previews; it is parsed with no empty
     * check, so it must be numeric.
     */
    String total_advance_amount;
    /**
     * Bill total before item tax and bill tax, the base of every preview; the first preview block
     * runs only when it is non-null and non-empty.
     */
    String txt_gtotal;
    /**
     * Coupon state kept across dialog openings; an empty string means "none", and the code
     * compares with "".equals, so these must never be left null.
     */
    String applied_coupon_code = "", saved_coupon_code = "", applied_coupon_amount = "";


    /**
     * Holds the dialog so the show listener can fetch its positive button after creation.
     */
    private AlertDialog alertDialogAddDiscount;
    /**
     * Dismissed at the start of launchAddDiscount, so it must already have been created and
     * assigned before that call.
     */
    private AlertDialog prompt_alert_dialog;

    /**
     * Called with the bill's saved discount: dis_per and dis_amount are numeric strings or empty,
     * and dis_coupon_code is empty when no coupon was used. bill_to_be_printed picks the positive
     * button's label and mode. The method builds the dialog, prefills it, attaches the listeners
     * and shows it.
     */
    public void launchAddDiscount(final String orderId, final String bill_to_be_printed, final String dis_per, String dis_reason,
                                  String dis_type, final String dis_amount, String dis_coupon_code) {

        // Closes the prompt that led here before the discount dialog opens, so the two are never
        // on screen together.
        prompt_alert_dialog.dismiss();
        // A one-element array so the anonymous listeners below can change the selected type; 1 is
        // amount, 2 is percentage and 3 is coupon code, starting at amount.
        final int[] discType = {1};
        LayoutInflater li = getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        final View promptsView = li.inflate(R.layout.prompt_add_discount, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeAway.this);

        alertDialogBuilder.setView(promptsView);


        final EditText enter_coupon_code = (EditText) promptsView.findViewById(R.id.edittext_enter_coupon_code);
        final EditText enter_discount = (EditText) promptsView.findViewById(R.id.edittext_enter_discount);
        final EditText discReasons = (EditText) promptsView.findViewById(R.id.edittext_discount_reasons);

        final TextView title_discount = (TextView) promptsView.findViewById(R.id.title_enter_discount);
        final TextView title_discount_reason = (TextView) promptsView.findViewById(R.id.title_add_discount_reasons);
        final TextView title_coupon_code_status = (TextView) promptsView.findViewById(R.id.title_coupon_code_status);

        final RadioButton disc_type_amount_rbtn = (RadioButton) promptsView.findViewById(R.id.disc_type_amount);
        final RadioButton disc_type_per_rbtn = (RadioButton) promptsView.findViewById(R.id.disc_type_percentage);
        final RadioButton disc_type_ccode_rbtn = (RadioButton) promptsView.findViewById(R.id.disc_type_coupon_code);

        final ImageView coupon_code_applied_icon = (ImageView) promptsView.findViewById(R.id.coupon_code_applied_img_icon);
        final Button apply_coupon_code_btn = (Button) promptsView.findViewById(R.id.apply_coupon_code);


        final RadioGroup radioGroup = (RadioGroup) promptsView.findViewById(R.id.discount_type_selection);

        /*--------Used to hide the keyboard after applying a coupon code-----------*/
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        final TextView txt_change_coupon_code = (TextView) promptsView.findViewById(R.id.txt_change_coupon_code);


        final TextView totalDiscBeforeTax = (TextView) promptsView.findViewById(R.id.total_amount_before_tax);
        final TextView totalDisc = (TextView) promptsView.findViewById(R.id.total_discount_amount);
        final TextView totalDiscAfterTax = (TextView) promptsView.findViewById(R.id.total_amount_after_tax);
        final TextView totalRedeemedAmount = (TextView) promptsView.findViewById(R.id.total_redeemed_amount);

        // At this point enter_discount has not yet been prefilled and discType is still 1, so this
        // block takes the no-discount branch and shows the plain total after tax as a first
        // preview.
        if (!"".equals(txt_gtotal) && txt_gtotal != null) {
            totalDiscBeforeTax.setText("Total amount before tax : "+txt_gtotal);
            totalDiscBeforeTax.setVisibility(View.VISIBLE);
            // Each Float.parseFloat here throws NumberFormatException on non-numeric text; only
            // the redeemed amount has a fallback of 0.
            Float tAmnt = Float.parseFloat(txt_gtotal);
            // An empty or whitespace-only discount field counts as a discount of 0.
            Float disc = Float.parseFloat(!(enter_discount.getText().toString().trim().isEmpty())
                    ? enter_discount.getText().toString() :"0");
            Float tax = Float.parseFloat(bill_tax_percentage);
            Float itax_cost = Float.parseFloat(item_tax_cost);
            Float redeemed_amnt = 0.0f;
            if(!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                redeemed_amnt = Float.parseFloat(total_redeemed_amount);
            }
            Float advance_amnt = Float.parseFloat(total_advance_amount);
            // The three summary labels start hidden in the layout; making them visible here keeps
            // them shown for the rest of the dialog's life.
            totalDisc.setVisibility(View.VISIBLE);
            totalRedeemedAmount.setVisibility(View.VISIBLE);
            totalDiscAfterTax.setVisibility(View.VISIBLE);

            // Amount mode: total = (bill + item tax - discount) * (1 + tax/100) - redeemed -
            // advance. For example, bill 100, item tax 10, discount 20, tax 5, redeemed 5 and
            // advance 0 give 90 + 4.5 - 5 = 89.5.
            if (discType[0] == 1) {
                Float tTotal;
                /*amount type*/
                if (!enter_discount.getText().toString().trim().isEmpty()) {
                    tTotal = tAmnt + itax_cost - disc + (((tAmnt + itax_cost) - disc) * tax / 100) - redeemed_amnt - advance_amnt;
                    // A negative total blocks the preview: the message is shown, focus goes back
                    // to the discount field, and the labels keep their previous text.
                    if (tTotal < (float) 0) {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    } else {
                        totalDisc.setText("Discount : "+enter_discount.getText().toString());
                        totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                        // Math.round turns the float total into a whole number before formatting,
                        // so the shown total always ends in ".00"; 89.5 rounds to 90 and shows
                        // "90.00".
                        totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                .valueOf(Math.round(tTotal)))));
                    }
                } else {
                    // With no discount entered, the total is (bill + item tax) * (1 + tax/100) -
                    // redeemed - advance; bill 100, item tax 10, tax 5 and redeemed 5 give 115.5 -
                    // 5 = 110.5, shown as "111.00".
                    tTotal = tAmnt + itax_cost + (((tAmnt + itax_cost)) * tax / 100) - redeemed_amnt - advance_amnt;
                    totalDisc.setText("Discount : 0.00");
                    totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                            .valueOf(Math.round(tTotal)))));
                }
            }
            // Percentage mode: the discount is (bill + item tax) * percent / 100, and tax is
            // applied to what remains. Bill 100, item tax 10, 10 percent and tax 5 give discount
            // 11, then 99 * 1.05 = 103.95, minus redeemed 5 = 98.95, shown as "99.00".
            if (discType[0] == 2) {
                Float tTotal;
                if (!enter_discount.getText().toString().trim().isEmpty()) {
                    tTotal = tAmnt + itax_cost - (((tAmnt + itax_cost) * disc / 100)) + ((tAmnt + itax_cost - (((tAmnt + itax_cost) * disc / 100))) * tax / 100) - redeemed_amnt - advance_amnt;
                    if (tTotal < (float) 0) {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    } else {
                        // The discount label shows the computed money value of the percentage, not
                        // the percentage itself.
                        totalDisc.setText("Discount : "+String.format("%.2f",((tAmnt+itax_cost)*disc/100)));
                        totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                .valueOf(Math.round(tTotal)))));
                    }
                } else {
                    tTotal = tAmnt + itax_cost + (((tAmnt + itax_cost)) * tax / 100) - redeemed_amnt - advance_amnt;
                    totalDisc.setText("Discount : 0.00");
                    totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                            .valueOf(Math.round(tTotal)))));
                }
            }
        }


        /**** Setting values into fields (Dialog UI)*****/

        String old_disc_per = dis_per;
        // Copies of the saved discount passed in by the caller, used to prefill the inputs and
        // pick the starting radio button.
        String old_disc_amount = dis_amount;
        String old_disc_reason = dis_reason;
        String old_disc_coupon_code = dis_coupon_code;

        // A saved percentage wins over a saved amount for the discount field; when the percentage
        // is empty, the amount (possibly also empty) is appended instead.
        enter_discount.append("".equals(old_disc_per) ? old_disc_amount : old_disc_per);
        discReasons.append(old_disc_reason);
        enter_coupon_code.append(old_disc_coupon_code);

        // Percentage is preselected only when no coupon code is saved, applied or passed in and
        // the saved percentage is above 0. The parse runs last, so short-circuiting skips it when
        // the string is empty. The radio group listener is attached later, so this setChecked does
        // not trigger its clearing of the fields.
        if(!"".equals(old_disc_per) && "".equals(old_disc_coupon_code) && "".equals(applied_coupon_code) && "".equals(saved_coupon_code) && Float.parseFloat(old_disc_per) > (float) 0) {
            disc_type_per_rbtn.setChecked(true);
            discType[0] = 2;
            // Recomputes the preview with the prefilled percentage, using the same formula as the
            // percentage branch above.
            Float tAmnt = Float.parseFloat(txt_gtotal);
            Float disc = Float.parseFloat(!(enter_discount.getText().toString().trim().isEmpty())
                    ? enter_discount.getText().toString() :"0");
            Float tax = Float.parseFloat(bill_tax_percentage);
            Float itax_cost = Float.parseFloat(item_tax_cost);
            Float redeemed_amnt = 0.0f;
            if(!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                redeemed_amnt = Float.parseFloat(total_redeemed_amount);
            }
            Float advance_amnt = Float.parseFloat(total_advance_amount);
            Float tTotal;
            if (discType[0] == 2) {
                if (!enter_discount.getText().toString().trim().isEmpty()) {
                    tTotal = tAmnt + itax_cost - (((tAmnt + itax_cost) * disc / 100)) + ((tAmnt + itax_cost - (((tAmnt + itax_cost) * disc / 100))) * tax / 100) - redeemed_amnt - advance_amnt;
                    if (tTotal < (float) 0) {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    } else {
                        totalDisc.setText("Discount : "+String.format("%.2f",((tAmnt+itax_cost)*disc/100)));
                        totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                .valueOf(Math.round(tTotal)))));
                    }
                } else {
                    tTotal = tAmnt + itax_cost + (((tAmnt + itax_cost)) * tax / 100) - redeemed_amnt - advance_amnt;
                    totalDisc.setText("Discount : 0.00");
                    totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                            .valueOf(Math.round(tTotal)))));
                }
            }
        }

        // Runs after the percentage check, so if both saved values are positive, amount becomes
        // the selected type and overwrites the preview. It needs the same no-coupon conditions and
        // an amount above 0.
        if(!"".equals(old_disc_amount) && "".equals(old_disc_coupon_code) && "".equals(applied_coupon_code) && "".equals(saved_coupon_code) && Float.parseFloat(old_disc_amount) > (float) 0) {
            disc_type_amount_rbtn.setChecked(true);
            discType[0] = 1;
            // Recomputes the preview with the prefilled amount, using the amount formula above.
            Float tAmnt = Float.parseFloat(txt_gtotal);
            Float disc = Float.parseFloat(!(enter_discount.getText().toString().trim().isEmpty())
                    ? enter_discount.getText().toString() :"0");
            Float tax = Float.parseFloat(bill_tax_percentage);
            Float itax_cost = Float.parseFloat(item_tax_cost);
            Float redeemed_amnt = 0.0f;
            if(!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                redeemed_amnt = Float.parseFloat(total_redeemed_amount);
            }
            Float advance_amnt = Float.parseFloat(total_advance_amount);
            Float tTotal;
            if (discType[0] == 1) {
                if (!enter_discount.getText().toString().trim().isEmpty()) {
                    tTotal = tAmnt + itax_cost - disc + (((tAmnt + itax_cost) - disc) * tax / 100) - redeemed_amnt - advance_amnt;
                    if (tTotal < (float) 0) {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    } else {
                        totalDisc.setText("Discount : "+enter_discount.getText().toString());
                        totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                .valueOf(Math.round(tTotal)))));
                    }
                } else {
                    tTotal = tAmnt + itax_cost + (((tAmnt + itax_cost)) * tax / 100) - redeemed_amnt - advance_amnt;
                    totalDisc.setText("Discount : 0.00");
                    totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                            .valueOf(Math.round(tTotal)))));
                }
            }
        }

        // Any coupon code, whether passed in, applied or saved, makes coupon mode the selection.
        // This runs last, so it overrides the percentage or amount choice made just above.
        if (!"".equals(old_disc_coupon_code) || !"".equals(applied_coupon_code) || !"".equals(saved_coupon_code)) {
            disc_type_ccode_rbtn.setChecked(true);
            discType[0] = 3;

            /*** -------- Setting Discount Amount ---------- ****/
            if ((!"".equals(old_disc_per)) && Float.parseFloat(old_disc_per) > (float) 0) {
                Float tAmnt = Float.parseFloat(txt_gtotal);
                Float disc = Float.parseFloat(old_disc_per);
                Float tax = Float.parseFloat(bill_tax_percentage);
                Float itax_cost = Float.parseFloat(item_tax_cost);
                Float redeemed_amnt = 0.0f;
                if(!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                    redeemed_amnt = Float.parseFloat(total_redeemed_amount);
                }
                Float advance_amnt = Float.parseFloat(total_advance_amount);
                Float tTotal = tAmnt + itax_cost - (((tAmnt + itax_cost) * disc / 100)) + ((tAmnt + itax_cost - (((tAmnt + itax_cost) * disc / 100))) * tax / 100) - redeemed_amnt - advance_amnt;
                // A total of exactly 0 or below leaves the earlier labels unchanged, with no
                // message, unlike the manual modes, which warn on totals below 0.
                if (tTotal > (float) 0) {
                    totalDisc.setText("Discount : "+String.format("%.2f",((tAmnt+itax_cost)*disc/100)));
                    totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                            .valueOf(Math.round(tTotal)))));
                }
            }
            if ((!"".equals(old_disc_amount)) && Float.parseFloat(old_disc_amount) > (float) 0) {
                Float tAmnt = Float.parseFloat(txt_gtotal);
                Float disc = Float.parseFloat(old_disc_amount);
                Float tax = Float.parseFloat(bill_tax_percentage);
                Float itax_cost = Float.parseFloat(item_tax_cost);
                Float redeemed_amnt = 0.0f;
                if(!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                    redeemed_amnt = Float.parseFloat(total_redeemed_amount);
                }
                Float advance_amnt = Float.parseFloat(total_advance_amount);
                Float tTotal;
                tTotal = tAmnt + itax_cost - disc + (((tAmnt + itax_cost) - disc) * tax / 100) - redeemed_amnt - advance_amnt;
                if (tTotal > (float) 0) {
                    totalDisc.setText("Discount : "+old_disc_amount);
                    totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                            .valueOf(Math.round(tTotal)))));
                }
            }
            // The applied coupon amount is taken as a flat money discount, using the amount
            // formula with the coupon value as the discount.
            if ((!"".equals(applied_coupon_amount)) && Float.parseFloat(applied_coupon_amount) > (float) 0) {
                Float tAmnt = Float.parseFloat(txt_gtotal);
                Float disc = Float.parseFloat(applied_coupon_amount);
                Float tax = Float.parseFloat(bill_tax_percentage);
                Float itax_cost = Float.parseFloat(item_tax_cost);
                Float redeemed_amnt = 0.0f;
                if(!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                    redeemed_amnt = Float.parseFloat(total_redeemed_amount);
                }
                Float advance_amnt = Float.parseFloat(total_advance_amount);
                Float tTotal;
                tTotal = tAmnt + itax_cost - disc + (((tAmnt + itax_cost) - disc) * tax / 100) - redeemed_amnt - advance_amnt;
                if (tTotal > (float) 0) {
                    totalDisc.setText("Discount : "+applied_coupon_amount);
                    totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                    totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                }
            }
        }

        // Shows the discount input and the reason field to match the radio button checked during
        // prefill; only the hint differs between percentage and amount.
        if(disc_type_per_rbtn.isChecked()) {
            title_discount.setVisibility(View.VISIBLE);
            enter_discount.setVisibility(View.VISIBLE);

            title_discount_reason.setVisibility(View.VISIBLE);
            discReasons.setVisibility(View.VISIBLE);
            enter_discount.setHint("Enter Discount Percentage");
        }
        if(disc_type_amount_rbtn.isChecked()) {
            title_discount.setVisibility(View.VISIBLE);
            enter_discount.setVisibility(View.VISIBLE);

            title_discount_reason.setVisibility(View.VISIBLE);
            discReasons.setVisibility(View.VISIBLE);
            enter_discount.setHint("Enter Discount Amount");
        }

        // Coupon mode UI: isInThere becomes true when neither an applied nor a saved code exists,
        // and then the empty entry field and the Apply button are shown.
        if(disc_type_ccode_rbtn.isChecked()) {

            boolean isInThere = false;
            if("".equals(applied_coupon_code) && "".equals(saved_coupon_code)) {
                isInThere = true;
                enter_coupon_code.setText("");
                enter_coupon_code.setVisibility(View.VISIBLE);
                apply_coupon_code_btn.setVisibility(View.VISIBLE);
            }
            // When a code exists, the field shows the applied code, or the saved one if none is
            // applied. The Apply button is hidden and the applied icon and the change link are
            // shown instead.
            if(!isInThere) {
                enter_coupon_code.setText("");
                enter_coupon_code.append("".equals(applied_coupon_code) ? saved_coupon_code : applied_coupon_code);
                enter_coupon_code.setVisibility(View.VISIBLE);
                apply_coupon_code_btn.setVisibility(View.GONE);
                coupon_code_applied_icon.setVisibility(View.VISIBLE);
                txt_change_coupon_code.setVisibility(View.VISIBLE);
            }
        }

        // Apply: an empty or whitespace-only code only shows a toast. Otherwise the code goes to
        // maxthresholdlimitcheck and the soft keyboard is hidden using the decor view's window
        // token.
        apply_coupon_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cc_code = enter_coupon_code.getText().toString();
                if("".equals(cc_code) || cc_code.trim().isEmpty() || cc_code == null) {
                    Toast.makeText(mContext, "Please Enter Coupon Code", Toast.LENGTH_SHORT)
                    .show();
                } else {
                    maxthresholdlimitcheck(cc_code);
                    imm.hideSoftInputFromWindow(ActivityTakeAway.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });


        // Returns the coupon section to its entry state, with an empty field and the Apply button,
        // so a different code can be typed and applied.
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


        // Recalculates the preview when the reason field gains focus, which is the usual moment
        // after the user has typed a discount. Only amount and percentage modes are handled here;
        // in coupon mode nothing changes.
        discReasons.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // b is true on gaining focus; losing focus does nothing, so the preview is
                // computed once per visit to the reason field.
                if (b) {
                    Float tAmnt = Float.parseFloat(txt_gtotal);
                    Float disc = Float.parseFloat(!(enter_discount.getText().toString().trim().isEmpty())
                            ? enter_discount.getText().toString() :"0");
                    Float tax = Float.parseFloat(bill_tax_percentage);
                    Float itax_cost = Float.parseFloat(item_tax_cost);
                    Float redeemed_amnt = 0.0f;
                    if(!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                        redeemed_amnt = Float.parseFloat(total_redeemed_amount);
                    }
                    Float advance_amnt = Float.parseFloat(total_advance_amount);
                    Float tTotal;
                    if (discType[0] == 1) {
                        if (!enter_discount.getText().toString().trim().isEmpty()) {
                            tTotal = tAmnt + itax_cost - disc + (((tAmnt + itax_cost) - disc) * tax / 100) - redeemed_amnt - advance_amnt;
                            // The same check as in the prefill: a negative total shows the message
                            // and sends focus back to the discount field, which also makes the
                            // reason field lose focus again.
                            if (tTotal < (float) 0) {
                                showDefaultAlertDialog("Please enter a valid discount");
                                enter_discount.requestFocus();
                            } else {
                                totalDisc.setText("Discount : "+enter_discount.getText().toString());
                                totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                                totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                        .valueOf(Math.round(tTotal)))));
                            }
                        } else {
                            tTotal = tAmnt + itax_cost + (((tAmnt + itax_cost)) * tax / 100) - redeemed_amnt - advance_amnt;
                            totalDisc.setText("Discount : 0.00");
                            totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                            totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                    .valueOf(Math.round(tTotal)))));
                        }
                    }
                    if (discType[0] == 2) {
                        if (!enter_discount.getText().toString().trim().isEmpty()) {
                            tTotal = tAmnt + itax_cost - (((tAmnt + itax_cost) * disc / 100)) + ((tAmnt + itax_cost - (((tAmnt + itax_cost) * disc / 100))) * tax / 100) - redeemed_amnt - advance_amnt;
                            if (tTotal < (float) 0) {
                                showDefaultAlertDialog("Please enter a valid discount");
                                enter_discount.requestFocus();
                            } else {
                                totalDisc.setText("Discount : "+String.format("%.2f",((tAmnt+itax_cost)*disc/100)));
                                totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                                totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                        .valueOf(Math.round(tTotal)))));
                            }
                        } else {
                            tTotal = tAmnt + itax_cost + (((tAmnt + itax_cost)) * tax / 100) - redeemed_amnt - advance_amnt;
                            totalDisc.setText("Discount : 0.00");
                            totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                            totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                    .valueOf(Math.round(tTotal)))));
                        }
                    }
                }
            }
        });

        // Switching the discount type resets the dialog. Every input is parsed first, so a
        // non-numeric bill value throws here whichever type is picked.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                Float tAmnt = Float.parseFloat(txt_gtotal);
                Float disc = Float.parseFloat(!(enter_discount.getText().toString().trim().isEmpty())
                        ? enter_discount.getText().toString() :"0");
                Float tax = Float.parseFloat(bill_tax_percentage);
                Float itax_cost = Float.parseFloat(item_tax_cost);
                Float redeemed_amnt = 0.0f;
                if(!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                    redeemed_amnt = Float.parseFloat(total_redeemed_amount);
                }
                Float advance_amnt = Float.parseFloat(total_advance_amount);
                Float tTotal;
                switch (checkedId) {
                    // Amount mode: clears any typed discount and reason, hides all coupon widgets
                    // and shows the undiscounted total until a new amount is entered and the
                    // reason field is focused.
                    case R.id.disc_type_amount:
                        discType[0] = 1;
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
                        tTotal = tAmnt + itax_cost + (((tAmnt + itax_cost)) * tax / 100) - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                .valueOf(Math.round(tTotal)))));
                        break;
                    // Percentage mode: the same reset as amount mode with a different hint; the
                    // preview goes back to the undiscounted total because the entered value was
                    // just cleared.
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
                        tTotal = tAmnt + itax_cost + (((tAmnt + itax_cost)) * tax / 100) - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                .valueOf(Math.round(tTotal)))));
                        break;

                    // Coupon mode: shows either the entry field and Apply button or the applied
                    // code with its icon and change link, and hides the manual discount inputs.
                    case R.id.disc_type_coupon_code:

                        discType[0] = 3;
                        boolean isInThere = false;
                        if("".equals(applied_coupon_code) && "".equals(saved_coupon_code)) {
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
                        /*** -------- Setting Discount Amount ---------- ****/
                        if (!"".equals(dis_per)) {
                            if(Float.parseFloat(dis_per) > (float) 0) {
                                Float ctAmnt = Float.parseFloat(txt_gtotal);
                                Float cdisc = Float.parseFloat(dis_per);
                                Float ctax = Float.parseFloat(bill_tax_percentage);
                                Float c_redeemed_amnt = 0.0f;
                                if (!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                                    c_redeemed_amnt = Float.parseFloat(total_redeemed_amount);
                                }
                                // The percentage formula as in the manual modes. For example, bill
                                // 100, item tax 10, 10 percent, tax 5 and redeemed 0 give 103.95,
                                // shown as "104.00".
                                Float cTotal = ctAmnt + itax_cost - (((ctAmnt + itax_cost) * cdisc / 100)) + ((ctAmnt + itax_cost - (((ctAmnt + itax_cost) * cdisc / 100))) * ctax / 100) - c_redeemed_amnt;
                                if (cTotal > (float) 0) {
                                    totalDisc.setText("Discount : "+String.format("%.2f",((ctAmnt+itax_cost)*cdisc/100)));
                                    totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",c_redeemed_amnt));
                                    totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                            .valueOf(Math.round(cTotal)))));
                                }
                            }
                            // Leaves the switch whenever a saved percentage string exists, even if
                            // it is 0 or its total is not positive, so the amount and no-discount
                            // previews below are skipped.
                            break;
                        }
                        if (!"".equals(dis_amount)) {
                            if(Float.parseFloat(dis_amount) > (float) 0) {
                                Float ctAmnt = Float.parseFloat(txt_gtotal);
                                Float cdisc = Float.parseFloat(dis_amount);
                                Float ctax = Float.parseFloat(bill_tax_percentage);
                                Float c_redeemed_amnt = 0.0f;
                                if (!"".equals(total_redeemed_amount) && total_redeemed_amount != null) {
                                    c_redeemed_amnt = Float.parseFloat(total_redeemed_amount);
                                }
                                // The flat-amount formula with the saved amount as the discount;
                                // the labels change only when the total is above 0.
                                Float cTotal = ctAmnt + itax_cost - cdisc + (((ctAmnt + itax_cost) - cdisc) * ctax / 100) - c_redeemed_amnt;
                                if (cTotal > (float) 0) {
                                    totalDisc.setText("Discount : "+dis_amount);
                                    totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",c_redeemed_amnt));
                                    totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                            .valueOf(Math.round(cTotal)))));
                                }
                            }
                            // Leaves the switch whenever a saved amount string exists, so the
                            // no-discount fallback below runs only when both saved values are
                            // empty.
                            break;
                        }
                        /** No saved discount: show the totals without a discount **/
                        tTotal = tAmnt + itax_cost + (((tAmnt + itax_cost)) * tax / 100) - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : "+String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : "+String.format("%.2f",Float.parseFloat(String
                                .valueOf(Math.round(tTotal)))));
                }
            }
        });


        String btn_txt;
        final String type;

        // A bill_to_be_printed of "2" makes the positive button "Pay" with mode "PY"; any other
        // value, including null, gives "Print" with mode "PR".
        if("2".equals(bill_to_be_printed)) {
            btn_txt = "Pay";
            type = "PY";
        } else {
            btn_txt = "Print";
            type = "PR";
        }

        // The dialog cannot be cancelled with back or an outside tap; only Close, Save or the
        // positive button's handler can end it.
        alertDialogBuilder.setCancelable(false)
                .setNeutralButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // Cancelling only closes the dialog; no discount values are passed
                                // on.
                                dialog.cancel();
                            }
                        })
                .setPositiveButton(btn_txt,null)
                .setNegativeButton("Save", new DialogInterface.OnClickListener() {
                    // Save sends the current inputs with mode "S"; as a builder listener, the
                    // dialog closes after it returns.
                    public void onClick(DialogInterface dialog, int id) {

                        String disc_coupon_code = enter_coupon_code.getText().toString();
                        String disc_value = enter_discount.getText().toString();
                        String disc_reason = discReasons.getText().toString();
                        // discType goes as the array itself, so the receiver sees the type
                        // selected at the moment of the click.
                        showDiscountDialogContent(disc_coupon_code, disc_value, disc_reason, discType, bill_to_be_printed,
                                dialog, "S");
                    }
                });

        // create alert dialog
        alertDialogAddDiscount = alertDialogBuilder.create();
        // getButton returns the button only after the dialog is shown, so the positive handler is
        // attached in onShow.
        alertDialogAddDiscount.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                Button b = alertDialogAddDiscount.getButton(AlertDialog.BUTTON_POSITIVE);
                // Replaces the button's default click so the dialog stays open. Closing is left to
                // showDiscountDialogContent, which receives the dialog and the "PY" or "PR" mode.
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String disc_coupon_code = enter_coupon_code.getText().toString();
                        String disc_value = enter_discount.getText().toString();
                        String disc_reason = discReasons.getText().toString();
                        showDiscountDialogContent(disc_coupon_code, disc_value, disc_reason, discType, bill_to_be_printed,
                                dialog, type);
                    }
                });
            }
        });

        // The dialog is not shown while the activity is finishing, since showing a window for a
        // finishing activity can throw a BadTokenException.
        if(!isFinishing()) {
            alertDialogAddDiscount.show();
        }
    }


}
