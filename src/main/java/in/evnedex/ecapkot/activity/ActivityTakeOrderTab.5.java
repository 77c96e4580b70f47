/*
 * Builds and runs the modal discount dialog for an order bill. It inflates a layout, previews the
 * bill total under an amount, percentage or coupon-code discount, and passes the chosen values to
 * showDiscountDialogContent when the user saves, prints or pays. The bill figures are kept in
 * fields as numeric strings (pre-tax total, item tax cost, tax percentage, redeemed and advance
 * amounts), and every recalculation parses them again with Float.parseFloat. The active discount
 * mode lives in a one-element array that the radio, focus and button listeners share, so each
 * listener reads the mode the user last picked. Presets from the arguments and the stored coupon
 * fields choose the starting mode before any listener is attached, and the positive button is
 * wired only after the dialog is shown.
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
 * Holds the bill figures and coupon state in fields that launchAddDiscount reads on every
 * recalculation. Only the redeemed amount falls back to 0 when empty or null. The others are
 * parsed without a guard, so empty text throws NumberFormatException and null throws
 * NullPointerException once they reach Float.parseFloat.
 */
public class ActivityTakeOrderTab extends AppCompatActivity {
    /**
     * Tax percentage, item tax cost and advance amount, stored as decimal text. Item tax cost is
     * added to the pre-tax total before any discount, the tax percentage is applied to the
     * discounted base, and the advance amount is subtracted last.
     */
    String bill_tax_percentage, item_tax_cost,total_advance_amount;
    /**
     * Pre-tax grand total as text. When it is empty or null, the opening summary block is skipped
     * and the summary labels keep their layout state until a listener fills them.
     */
    String txt_gtotal;
    /**
     * Amount already redeemed on the bill. Every formula treats empty or null as 0.
     */
    String total_redeemed_amount ;
    /**
     * Used only for the coupon-code toast, so it must be set before the apply button is tapped.
     */
    private Context mContext;
    /**
     * Kept in a field so the show listener can reach this dialog's positive button after create().
     */
    private AlertDialog alertDialogAddDiscount;
    /**
     * Dismissed first thing in launchAddDiscount, so it must already be non-null when the method
     * is called.
     */
    private AlertDialog prompt_alert_dialog;
    /**
     * An empty string means no code. A non-empty applied or saved code switches the dialog into
     * coupon mode on launch and shows that code as already applied; applied_coupon_code is
     * preferred over saved_coupon_code.
     */
    String applied_coupon_code = "", saved_coupon_code = "";
    /**
     * Flat coupon value. When it is positive in coupon mode, it is subtracted from the total plus
     * item tax like an amount discount. It is checked last, so its summary replaces any earlier
     * one.
     */
    String applied_coupon_amount = "";

    /**
     * Shows the add-discount dialog: builds its views, recalculates the totals for each
     * discount type and wires the coupon, radio and save/print/pay actions.
     */
    public void launchAddDiscount(final String orderId, final String bill_to_be_printed, String dis_per, String dis_reason, String dis_type,
                                  String dis_amount,String dis_coupon_code) {
        // Closes the dialog that led here before building this one. A null prompt_alert_dialog
        // throws NullPointerException at this point.
        prompt_alert_dialog.dismiss();
        // 1 = amount, 2 = percentage, 3 = coupon code
        final int[] discType = {1};
        LayoutInflater li = getLayoutInflater();
        // Inflated with a null parent because AlertDialog.Builder.setView attaches the view to the
        // dialog.
        View promptsView = li.inflate(R.layout.prompt_add_discount, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityTakeOrderTab.this);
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
        Button apply_coupon_code_btn = (Button) promptsView.findViewById(R.id.apply_coupon_code);
        RadioGroup radioGroup = (RadioGroup) promptsView.findViewById(R.id.discount_type_selection);
        final InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        final TextView txt_change_coupon_code = (TextView) promptsView.findViewById(R.id.txt_change_coupon_code);
        final TextView totalDiscBeforeTax = (TextView) promptsView.findViewById(R.id.total_amount_before_tax);
        final TextView totalDisc = (TextView) promptsView.findViewById(R.id.total_discount_amount);
        final TextView totalDiscAfterTax = (TextView) promptsView.findViewById(R.id.total_amount_after_tax);
        final TextView totalRedeemedAmount = (TextView) promptsView.findViewById(R.id.total_redeemed_amount);
        // "".equals(null) is false, so a null total still reaches the null test and is rejected.
        // The mode is still 1 at this point, so the percentage block below is never entered on
        // this first pass.
        if (!"".equals(txt_gtotal) && txt_gtotal != null){
            totalDiscBeforeTax.setText("Total amount before tax : " + txt_gtotal);
            totalDiscBeforeTax.setVisibility(View.VISIBLE);
            // Every figure is parsed afresh here and in each listener, so later changes to the
            // fields show up in the next recalculation.
            Float tAmnt       = Float.parseFloat(txt_gtotal);
            // Blank discount text counts as 0. Non-numeric text throws NumberFormatException.
            Float disc        = Float.parseFloat(!enter_discount.getText().toString().trim().isEmpty()?enter_discount.getText().toString():"0");;
            Float tax         = Float.parseFloat(bill_tax_percentage);
            Float itax_cost   = Float.parseFloat(item_tax_cost);
            // The ternary widens to float, so an empty or null redeemed amount yields 0.0.
            Float redeemed_amnt   = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null)?Float.parseFloat(total_redeemed_amount):0;
            Float advance_amnt   = Float.parseFloat(total_advance_amount);
            totalDisc.setVisibility(View.VISIBLE);
            totalRedeemedAmount.setVisibility(View.VISIBLE);
            totalDiscAfterTax.setVisibility(View.VISIBLE);
            Float tTotal;
            if(discType[0] == 1) {
                if (!enter_discount.getText().toString().trim().isEmpty()) {
                    // Amount discount: subtract the flat discount from total plus item tax, add
                    // tax on the reduced base, then deduct the redeemed and advance amounts.
                    // Example: total 100, item tax 10, discount 20, tax 5, nothing redeemed or
                    // advanced gives 90 plus 4.5, which is 94.5.
                    tTotal = ((tAmnt + itax_cost - disc) + ((tAmnt + itax_cost - disc) * tax) / 100) - redeemed_amnt - advance_amnt;
                    // A negative result means the discount exceeds what is payable. The labels are
                    // left unchanged and focus returns to the discount field. A result of exactly
                    // 0 is accepted.
                    if (tTotal < 0) {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    }
                    else {
                        // Shows the discount exactly as typed, without the two-decimal formatting
                        // the other labels use.
                        totalDisc.setText("Discount : " + enter_discount.getText().toString());
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                        // Math.round on a float returns an int, so the total is rounded to a whole
                        // unit before formatting. In the example, 94.5 becomes 95 and is shown as
                        // 95.00.
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                    }
                } else {
                        // With no discount entered, the total is total plus item tax, plus tax on
                        // that, minus the redeemed and advance amounts.
                        tTotal = (tAmnt + itax_cost) + (((tAmnt + itax_cost) * tax) / 100) - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));

                }
            }
            // Percentage mode uses the same inputs but treats the entered number as a percent of
            // total plus item tax.
            if(discType[0] == 2) {
                if (!enter_discount.getText().toString().trim().isEmpty()) {

                    // Percentage discount: remove disc percent of total plus item tax, then add
                    // tax on the remainder. Example: total 100, item tax 10, disc 10, tax 5 gives
                    // 110 minus 11, which is 99, plus 4.95, which is 103.95, shown as 104.00.
                    tTotal = ((tAmnt + itax_cost)-(((tAmnt + itax_cost)*disc)/100)) + (((((tAmnt + itax_cost)-(((tAmnt + itax_cost)*disc)/100)) * tax)) / 100) - redeemed_amnt - advance_amnt;
                    if (tTotal < 0) {
                        showDefaultAlertDialog("Please enter a valid discount");
                        enter_discount.requestFocus();
                    }
                    else {
                        // The label shows the discount in money, not the percentage entered; in
                        // the example above it reads 11.00.
                        totalDisc.setText("Discount : " + String.format("%.2f", (((tAmnt + itax_cost) * disc) / 100)));
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                    }
                } else {
                        // Baseline with no percentage typed; this matches the amount-mode
                        // baseline.
                        tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost) * tax) / 100 - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));

                }
            }
        }
        // Prefills the entry field with the percentage when one was passed, otherwise with the
        // amount. append adds to the freshly inflated, empty field.
        enter_discount.append("".equals(dis_per)? dis_amount:dis_per);
        discReasons.append(dis_reason);
        enter_coupon_code.append(dis_coupon_code);

        Float tAmnt,disc,tax,itax_cost,redeemed_amnt,advance_amnt;
        Float ctAmnt,cdisc,ctax,ctax_cost,credeemed_amnt;
        // The percentage preset applies only when no coupon code is known from the arguments or
        // the stored fields, and dis_per must then parse as a number. This setChecked call and the
        // ones below run before the radio listener is attached, so they do not clear the prefilled
        // fields.
        if(!"".equals(dis_per) && "".equals(dis_coupon_code) && "".equals(applied_coupon_code) && "".equals(saved_coupon_code)) {
            if(Float.parseFloat(dis_per) > 0) {
                disc_type_per_rbtn.setChecked(true);
                discType[0] = 2;
                // Parsed without the empty check used at the top, so txt_gtotal must hold a number
                // whenever a positive preset exists.
                tAmnt       = Float.parseFloat(txt_gtotal);
                disc        = Float.parseFloat(!enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0");
                tax         = Float.parseFloat(bill_tax_percentage);
                itax_cost   = Float.parseFloat(item_tax_cost);
                redeemed_amnt   = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null)?Float.parseFloat(total_redeemed_amount):0;
                advance_amnt = Float.parseFloat(total_advance_amount);
                Float tTotal;
                if (discType[0] == 2) {
                    if (!enter_discount.getText().toString().trim().isEmpty()) {
                        // Same percentage formula as the opening block, now applied to the
                        // prefilled percentage.
                        tTotal = ((tAmnt + itax_cost) - (((tAmnt + itax_cost) * disc) / 100)) + ((((tAmnt + itax_cost) - (((tAmnt + itax_cost) * disc) / 100)) * tax) / 100) - redeemed_amnt - advance_amnt;
                        if (tTotal < 0) {
                            showDefaultAlertDialog("Please enter a valid discount");
                            enter_discount.requestFocus();
                        }
                        else {
                            totalDisc.setText("Discount : " + String.format("%.2f", (((tAmnt + itax_cost) * disc) / 100)));
                            totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                            totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));

                        }
                    } else {
                        // Reached only if the prefilled text is blank, which gives the no-discount
                        // baseline.
                        tTotal =  (tAmnt + itax_cost) + (((tAmnt + itax_cost) * tax) / 100) - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));

                    }
                }
            }
        }
        // The amount preset runs after the percentage preset. When both are positive, the amount
        // radio ends up checked and the mode becomes 1.
        if(!"".equals(dis_amount) && "".equals(dis_coupon_code) && "".equals(applied_coupon_code) && "".equals(saved_coupon_code)) {
            if(Float.parseFloat(dis_amount) > 0) {
                disc_type_amount_rbtn.setChecked(true);
                discType[0] = 1;
                tAmnt       = Float.parseFloat(txt_gtotal);
                disc        = Float.parseFloat(!enter_discount.getText().toString().trim().isEmpty() ? enter_discount.getText().toString() : "0");
                tax         = Float.parseFloat(bill_tax_percentage);
                itax_cost   = Float.parseFloat(item_tax_cost);
                redeemed_amnt   = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null)?Float.parseFloat(total_redeemed_amount):0;
                advance_amnt = Float.parseFloat(total_advance_amount);
                Float tTotal;
                if (discType[0] == 1) {
                    if (!enter_discount.getText().toString().trim().isEmpty()) {
                        // Same flat-discount formula as the opening block, applied to the
                        // prefilled amount.
                        tTotal = ((tAmnt + itax_cost - disc) + ((tAmnt + itax_cost - disc) * tax) / 100) - redeemed_amnt - advance_amnt;
                        if (tTotal < 0) {
                            showDefaultAlertDialog("Please enter a valid discount");
                            enter_discount.requestFocus();
                        }
                        else {
                            totalDisc.setText("Discount : " + enter_discount.getText().toString());
                            totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                            totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                        }
                    } else {
                        tTotal = (tAmnt + itax_cost) + (((tAmnt + itax_cost) * tax) / 100) - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                    }
                }
            }
        }
        // Any known coupon code overrides both presets above. The coupon radio is checked and mode
        // 3 is set even if an amount or percentage radio was checked first.
        if(!"".equals(dis_coupon_code) || !"".equals(applied_coupon_code) || !"".equals(saved_coupon_code)) {
            disc_type_ccode_rbtn.setChecked(true);
            discType[0] = 3;
            Float cTotal ;
            // The three checks here are independent ifs, not else-ifs, so each matching one
            // overwrites the labels set by the one before. applied_coupon_amount, checked last,
            // decides the final summary.
            if(!"".equals(dis_per)) {
                if(Float.parseFloat(dis_per) > 0) {
                    ctAmnt = Float.parseFloat(txt_gtotal);
                    cdisc = Float.parseFloat(dis_per);
                    ctax = Float.parseFloat(bill_tax_percentage);
                    ctax_cost = Float.parseFloat(item_tax_cost);
                    credeemed_amnt = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null) ? Float.parseFloat(total_redeemed_amount) : 0;
                    advance_amnt = Float.parseFloat(total_advance_amount);
                    // Same percentage formula as mode 2, with dis_per as the coupon's percentage.
                    cTotal = ((ctAmnt + ctax_cost - (((ctAmnt + ctax_cost) * cdisc) / 100)) + (((((ctAmnt + ctax_cost) - (((ctAmnt + ctax_cost) * cdisc) / 100)) * ctax)) / 100)) - credeemed_amnt - advance_amnt;
                    // Only a positive total updates the labels. Zero or a negative result leaves
                    // the earlier text in place and shows no alert.
                    if (cTotal > 0) {
                        totalDisc.setText("Discount : " + String.format("%.2f", (((ctAmnt + ctax_cost) * cdisc) / 100)));
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", credeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(cTotal)))));
                    }
                }
            } if (!"".equals(dis_amount)) {
                if(Float.parseFloat(dis_amount) > 0) {
                    ctAmnt = Float.parseFloat(txt_gtotal);
                    cdisc   = Float.parseFloat(dis_amount);
                    ctax = Float.parseFloat(bill_tax_percentage);
                    ctax_cost = Float.parseFloat(item_tax_cost);
                    credeemed_amnt = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null) ? Float.parseFloat(total_redeemed_amount) : 0;
                    advance_amnt = Float.parseFloat(total_advance_amount);
                    // Same flat-discount formula as mode 1, with dis_amount as the coupon's value.
                    cTotal = ((ctAmnt + ctax_cost - cdisc) + ((ctAmnt + ctax_cost - cdisc) * ctax) / 100) - credeemed_amnt - advance_amnt;
                    if (cTotal > 0) {
                        totalDisc.setText("Discount : " + dis_amount);
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",credeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(cTotal)))));
                    }
                }
            }if(!"".equals(applied_coupon_amount)) {
                // applied_coupon_amount must parse as a number whenever it is non-empty.
                if(Float.parseFloat(applied_coupon_amount) > 0) {
                    ctAmnt = Float.parseFloat(txt_gtotal);
                    cdisc   = Float.parseFloat(applied_coupon_amount);
                    ctax = Float.parseFloat(bill_tax_percentage);
                    ctax_cost = Float.parseFloat(item_tax_cost);
                    credeemed_amnt = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null) ? Float.parseFloat(total_redeemed_amount) : 0;
                    advance_amnt = Float.parseFloat(total_advance_amount);
                    cTotal = ((ctAmnt + ctax_cost - cdisc) + ((ctAmnt + ctax_cost - cdisc) * ctax) / 100) - credeemed_amnt - advance_amnt;
                    if (cTotal > 0) {
                        totalDisc.setText("Discount : " + applied_coupon_amount);
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",credeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(cTotal)))));
                    }
                }
            }
        }
        // Shows the discount and reason inputs for whichever radio the presets checked. Coupon
        // mode shows the code input instead, below.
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

        if (disc_type_ccode_rbtn.isChecked()) {
            // isInThere is true when no code is known at all. In that case an empty code field and
            // the apply button are shown so a code can be entered.
            boolean isInThere = false;
            if("".equals(applied_coupon_code) && "".equals(saved_coupon_code)) {
                isInThere = true;
                enter_coupon_code.setText("");
                enter_coupon_code.setVisibility(View.VISIBLE);
                apply_coupon_code_btn.setVisibility(View.VISIBLE);
            }
            // A known code is shown as already applied: the apply button is hidden, and the
            // applied icon and the change link are shown.
            if (!isInThere) {
                enter_coupon_code.setText("");
                enter_coupon_code.append("".equals(applied_coupon_code)?saved_coupon_code:applied_coupon_code);
                enter_coupon_code.setVisibility(View.VISIBLE);
                apply_coupon_code_btn.setVisibility(View.GONE);
                coupon_code_applied_icon.setVisibility(View.VISIBLE);
                txt_change_coupon_code.setVisibility(View.VISIBLE);
            }
        }
        // Apply button: a non-blank code is passed to maxthresholdlimitcheck and the soft keyboard
        // is hidden. Blank or whitespace-only input only shows a toast.
        apply_coupon_code_btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String cc_code = enter_coupon_code.getText().toString();
                        if (!"".equals(cc_code) && !cc_code.trim().isEmpty() && cc_code != null) {
                            maxthresholdlimitcheck(cc_code);
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } else
                            Toast.makeText(mContext, "Please Enter Coupon Code", Toast.LENGTH_SHORT).show();
                    }
                });
        // The change link returns the coupon area to its entry state so a different code can be
        // applied.
        txt_change_coupon_code.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enter_coupon_code.setText("");
                        enter_coupon_code.setVisibility(View.VISIBLE);
                        apply_coupon_code_btn.setVisibility(View.VISIBLE);
                        coupon_code_applied_icon.setVisibility(View.GONE);
                        txt_change_coupon_code.setVisibility(View.GONE);
                    }
                });
        // Recomputes the summary when the reason field gains focus, which is how a typed discount
        // gets previewed. In coupon mode neither block matches, so nothing changes.
        discReasons.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            Float tAmnt       = Float.parseFloat(txt_gtotal);
                            Float disc        = Float.parseFloat(!enter_discount.getText().toString().trim().isEmpty()?enter_discount.getText().toString():"0");;
                            Float tax         = Float.parseFloat(bill_tax_percentage);
                            Float itax_cost   = Float.parseFloat(item_tax_cost);
                            Float redeemed_amnt   = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null)?Float.parseFloat(total_redeemed_amount):0;
                            Float advance_amnt   = Float.parseFloat(total_advance_amount);
                            Float tTotal;
                            if(discType[0] == 1) {
                                if (!enter_discount.getText().toString().trim().isEmpty()) {
                                    tTotal = ((tAmnt + itax_cost - disc) + ((tAmnt + itax_cost - disc) * tax) / 100) - redeemed_amnt - advance_amnt;
                                    // Focus moves back to the discount field, so this listener
                                    // fires again only when the user returns to the reason field.
                                    if (tTotal < 0) {
                                        showDefaultAlertDialog("Please enter a valid discount");
                                        enter_discount.requestFocus();
                                    }
                                    else {
                                        totalDisc.setText("Discount : " + enter_discount.getText().toString());
                                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                                    }
                                } else {
                                    tTotal = (tAmnt + itax_cost) + (((tAmnt + itax_cost) * tax) / 100) - redeemed_amnt - advance_amnt;
                                    totalDisc.setText("Discount : 0.00");
                                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                                }
                            }
                            if(discType[0] == 2) {
                                if (!enter_discount.getText().toString().trim().isEmpty()) {
                                    tTotal = ((tAmnt + itax_cost) - (((tAmnt + itax_cost) * disc) / 100)) + (((((tAmnt + itax_cost) - (((tAmnt + itax_cost) * disc) / 100)) * tax)) / 100) - redeemed_amnt - advance_amnt;
                                    if (tTotal < 0) {
                                        showDefaultAlertDialog("Please enter a valid discount");
                                        enter_discount.requestFocus();
                                    }
                                    else {
                                        totalDisc.setText("Discount : " + String.format("%.2f", (((tAmnt + itax_cost) * disc) / 100)));
                                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                                    }
                                } else {
                                    tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost) * tax) / 100 - redeemed_amnt - advance_amnt;
                                    totalDisc.setText("Discount : 0.00");
                                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                                }
                            }
                        }
                    }
                });
        // Switching mode clears the typed discount and reason, resets the coupon widgets and
        // redraws the summary for the new mode.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                Float tAmnt       = Float.parseFloat(txt_gtotal);
                Float disc        = Float.parseFloat(!enter_discount.getText().toString().trim().isEmpty()?enter_discount.getText().toString():"0");;
                Float tax         = Float.parseFloat(bill_tax_percentage);
                Float itax_cost   = Float.parseFloat(item_tax_cost);
                Float redeemed_amnt   = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null)?Float.parseFloat(total_redeemed_amount):0;
                Float advance_amnt   = Float.parseFloat(total_advance_amount);
                Float tTotal;
                switch (checkedId) {
                    case R.id.disc_type_amount:
                        discType[0] = 1;
                        // Clearing here is why the presets above set their radios before this
                        // listener exists.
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
                        // A fresh amount mode starts with no discount, so the baseline total is
                        // shown.
                        tTotal = (tAmnt + itax_cost) + (((tAmnt + itax_cost) * tax) / 100) - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                        break;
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
                        // A fresh percentage mode also starts from the baseline until a value is
                        // typed and the reason field is focused.
                        tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost) * tax) / 100 - redeemed_amnt - advance_amnt;
                        totalDisc.setText("Discount : 0.00");
                        totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                        totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                        break;
                    // Coupon mode repeats the launch logic for the code field and hides the amount
                    // and reason inputs.
                    case R.id.disc_type_coupon_code:
                        discType[0] = 3;
                        boolean isInThere = false;
                        if("".equals(applied_coupon_code) && "".equals(saved_coupon_code)) {
                            isInThere = true;
                            enter_coupon_code.setText("");
                            enter_coupon_code.setVisibility(View.VISIBLE);
                            apply_coupon_code_btn.setVisibility(View.VISIBLE);
                        }
                        if (!isInThere){
                            enter_coupon_code.setText("");
                            enter_coupon_code.append("".equals(applied_coupon_code)?saved_coupon_code:applied_coupon_code);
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
                        Float cTotal ;
                        totalDisc.setVisibility(View.VISIBLE);
                        totalRedeemedAmount.setVisibility(View.VISIBLE);
                        totalDiscAfterTax.setVisibility(View.VISIBLE);
                        // Here the percentage argument takes precedence through else-if, unlike
                        // the launch path, where later checks overwrite earlier ones.
                        // applied_coupon_amount is not consulted in this case.
                        if(!"".equals(dis_per)) {
                            if(Float.parseFloat(dis_per) > 0) {
                                Float ctAmnt = Float.parseFloat(txt_gtotal);
                                Float cdisc = Float.parseFloat(dis_per);
                                Float ctax = Float.parseFloat(bill_tax_percentage);
                                Float credeemed_amnt = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null) ? Float.parseFloat(total_redeemed_amount) : 0;
                                // Total plus item tax, less dis_per percent of it, plus tax on the
                                // remainder, less the redeemed amount.
                                cTotal = (ctAmnt + itax_cost - (((ctAmnt + itax_cost) * cdisc) / 100)) + ((((ctAmnt + itax_cost - (((ctAmnt + itax_cost) * cdisc) / 100)) * ctax)) / 100) - credeemed_amnt;
                                if (cTotal > 0) {
                                    totalDisc.setText("Discount : " + String.format("%.2f", (((ctAmnt + itax_cost) * cdisc) / 100)));
                                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", credeemed_amnt));
                                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(cTotal)))));
                                }
                            }
                        } else if (!"".equals(dis_amount)) {
                            if(Float.parseFloat(dis_amount) > 0) {
                                Float ctAmnt = Float.parseFloat(txt_gtotal);
                                Float cdisc = Float.parseFloat(dis_amount);
                                Float ctax = Float.parseFloat(bill_tax_percentage);
                                Float credeemed_amnt = (!"".equals(total_redeemed_amount) && total_redeemed_amount != null) ? Float.parseFloat(total_redeemed_amount) : 0;
                                // Total plus item tax less dis_amount, plus tax on that, less the
                                // redeemed amount.
                                cTotal = (ctAmnt + itax_cost - cdisc) + ((ctAmnt + itax_cost - cdisc) * ctax) / 100 - credeemed_amnt;
                                if (cTotal > 0) {
                                    totalDisc.setText("Discount : " + dis_amount );
                                    totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f", credeemed_amnt));
                                    totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f", Float.parseFloat(String.valueOf(Math.round(cTotal)))));
                                }
                            }
                        }else {
                            tTotal = (tAmnt + itax_cost) + ((tAmnt + itax_cost) * tax) / 100  - redeemed_amnt - advance_amnt;
                            totalDisc.setText("Discount : 0.00");
                            totalRedeemedAmount.setText("Redeemed Amount : " + String.format("%.2f",redeemed_amnt));
                            totalDiscAfterTax.setText("Total amount after tax : " + String.format("%.2f",Float.parseFloat(String.valueOf(Math.round(tTotal)))));
                        }
                        break;
                }
            }

        });
        // A bill_to_be_printed value of "2" labels the positive button Pay and tags the action
        // "PY". Any other value, including null, gives Print and "PR".
        String btn_txt ;
        String type;
        if ("2".equals(bill_to_be_printed)) {
            btn_txt = "Pay";
            type = "PY";
        }
        else {
            btn_txt = "Print";
            type = "PR";
        }
        // Not cancelable, so a back press or an outside touch does not close the dialog; only its
        // buttons do.
        alertDialogBuilder
                .setCancelable(false)
                .setNeutralButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(btn_txt,null)
                .setNegativeButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String disc_coupon_code = enter_coupon_code.getText().toString();
                        String disc_value = enter_discount.getText().toString();
                        String disc_reason = discReasons.getText().toString();
                        showDiscountDialogContent(disc_coupon_code, disc_value, disc_reason, discType, bill_to_be_printed, dialog,"S");
                    }
                });
        alertDialogAddDiscount = alertDialogBuilder.create();
        // Copied into a final local so the anonymous click listener can capture it.
        final String finalType = type;
        alertDialogAddDiscount.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                // getButton returns the button only once the dialog has been shown, which is why
                // this lookup happens in onShow.
                Button b = alertDialogAddDiscount.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String disc_coupon_code = enter_coupon_code.getText().toString();
                        String disc_value = enter_discount.getText().toString();
                        String disc_reason = discReasons.getText().toString();
                        // The fields are read at click time, so the last values typed are sent
                        // along with the print or pay type.
                        showDiscountDialogContent(disc_coupon_code, disc_value, disc_reason, discType, bill_to_be_printed, dialog, finalType);
                    }
                });

            }
        });
        // Skips showing when the activity is finishing, because the dialog needs a live activity
        // window.
        if (!isFinishing())
            alertDialogAddDiscount.show();
    }
}
