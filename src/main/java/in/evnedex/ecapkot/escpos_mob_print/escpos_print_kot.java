/*
 * Fetches the kitchen order ticket (KOT) details for one order from a PHP endpoint on the given
 * server and prints them as text and ESC/POS codes over a TCP socket to network printers. The
 * constructor stores the request values, reads database credentials from the login session and
 * starts the fetch. The HTTP success callback copies each returned entry into the shared string
 * fields and calls printKotPrintDetails. That method opens a socket, runs the print helpers in a
 * fixed order through the shared oStream, and closes it again. Every helper that writes to oStream
 * needs an open socket, so it can only be called between openSocket and closeSocket.
 */
package in.evnedex.ecapkot.escpos_mob_print;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenvavia.printer.Sam4sBuilder;

import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class escpos_print_kot extends Activity{

	/**
	 * Printer configuration helper; the builder setup reads font, alignment, position, line space
	 * and language values from it.
	 */
	escpos_print_config escpos = new
			escpos_print_config(this.mContext);

	Sam4sBuilder builder = null;
	/**
	 * Printable characters per line. Each server entry overwrites this with its character_limit,
	 * and the padding and dash helpers read it when they run.
	 */
	int charLimit = 42;
	/**
	 * These are computed once from the starting value of 42 (21, 14 and 10 with integer division),
	 * so they keep those values after charLimit is reassigned.
	 */
	int charLimitSplitBy2 = charLimit / 2;
	int charLimitSplitBy3 = charLimit / 3;
	int charLimitSplitBy4 = charLimit / 4;

	/**
	 * Ticket values copied from the server response. They are shared by the HTTP callback and
	 * every print helper, and each returned entry overwrites them.
	 */
	String printer_name = "", print_copy = "", printer_type = "", table_hall = "", order_no = "", table_info = "",
			table_number_ref = "", date = "", kot_no = "", kot_no_text = "", captain = "", waiter = "",
			customer = "", kot_comments = "", category_id = "", del_person_txt = "", external_order_id = "";
	/**
	 * Preformatted item lines for the current entry, or null when the entry has no items.
	 */
	ArrayList<String> itemlist = null;

	public Context mContext;
	public String branchId;
	public String orderId;
	public String server_ip;
	public String kot_no1;
	public String zone;
	public String kot_comments1;
	public String kot_type;

	SessionManagerForLogin sessionLogin;
	String cs_db_name_cap,cs_db_uname_cap,cs_db_pass_cap;

	/**
	 * Order matters here: the session credentials must be loaded before getKotPrintDetails,
	 * because they go into the request. If no login is stored they stay null.
	 */
	public escpos_print_kot(Context context, String branchId1, String orderId1, String server_ip1, String kot_no1,
							String zone, String kot_comments, String kot_type){
		this.mContext = context;
		this.branchId = branchId1;
		this.orderId = orderId1;
		this.server_ip = server_ip1;
		this.kot_no1 = kot_no1;
		this.zone = zone;
		this.kot_comments1 = kot_comments;
		this.kot_type = kot_type;

		sessionLogin = new SessionManagerForLogin(mContext);
		if (sessionLogin.isLoginId()){
			HashMap<String, String> user = sessionLogin.getLoginDetails();
			cs_db_name_cap = user.get("cs_db_name_cap");
			cs_db_uname_cap = user.get("cs_db_uname_cap");
			cs_db_pass_cap = user.get("cs_db_pass_cap");
		}

		// Lifts the StrictMode thread policy so the socket connect and writes are not rejected by
		// StrictMode on whichever thread runs them.
		if (Build.VERSION.SDK_INT > 9){
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		this.defaultBuilderProperties();
		this.getKotPrintDetails();
	}

	Socket sock = null;
	PrintWriter oStream = null;

	/**
	 * Returns true only after a connection is made and oStream wraps the socket's output. On an
	 * unknown host, a timeout or another I/O error, it prints the stack trace and returns false.
	 */
	public boolean openSocket (String printer_ip, int printer_port){
		boolean soc = false;
		try{
			sock = new Socket();
			sock.connect(new InetSocketAddress(printer_ip, printer_port), 3000);//an unreachable printer fails after 3 s, not when the system gives up
			if (sock != null){
				oStream = new PrintWriter(sock.getOutputStream());
				soc = true;
			}
		}catch (UnknownHostException e){
			e.printStackTrace();
		}catch (IOException e){
			e.printStackTrace();
		}
		return soc;
	}

	/**
	 * Flushing before closing pushes any buffered ticket bytes to the printer. It needs a prior
	 * successful openSocket, because oStream and sock are not set otherwise.
	 */
	public void closeSocket(){
		oStream.flush();
		oStream.close();
		try{
			sock.close();
		}catch (IOException e){
			e.printStackTrace();
		}
	}

	//***************************** Print to the Printer -- Begin *****************************

	public void getKotPrintDetails(){
		// Does nothing when server_ip is null or empty. Otherwise it sends a GET request with the
		// order, KOT, zone, branch and credential values, and printing happens later in the
		// response callback.
		if ((server_ip != null) && !"".equals(server_ip)){
			try{
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("order_id", orderId);
				params.add("kot_comments", kot_comments1);
				params.add("kot_no", kot_no1);
				params.add("zone", zone);
				params.add("branch_id", branchId);
				params.add("kot_type", kot_type);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);

				client.get("http://" + server_ip + "/ecap_kot_php/escpos_mobile_print/print-kot-offline.php",
					params, new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(String response){
							try{
								// An empty body or an empty JSON array prints nothing and shows no
								// message.
								if (!"".equals(response)){
									JSONArray arr = new JSONArray(response);
									if (arr.length() != 0){
										// Each array element is one full ticket: its fields
										// replace the shared values and it is printed before the
										// next element is read. A response with three elements
										// therefore prints three tickets, possibly on different
										// printers.
										for (int i = 0; i < arr.length(); i++){
											JSONObject obj = (JSONObject)arr.get(i);
											printer_name = obj.get("printer_name").toString();
											print_copy = obj.get("print_copy").toString();
											printer_type = obj.get("printer_type").toString();
											charLimit = Integer.parseInt(obj.get("character_limit").toString());
											table_hall = obj.get("table_hall").toString();
											order_no = obj.get("order_no").toString();
											table_info = obj.get("table_info").toString();
											table_number_ref = obj.get("table_number_ref").toString();
											date = obj.get("date").toString();
											kot_no = obj.get("kot_no").toString();
											kot_no_text = obj.get("kot_no_text").toString();
											captain = obj.get("captain").toString();
											waiter = obj.get("waiter").toString();
											customer = obj.get("customer").toString();
											kot_comments = obj.get("kot_comments").toString();
											category_id = obj.get("category_id").toString();
											del_person_txt = obj.get("del_person_txt").toString();
											external_order_id = obj.get("external_order_id").toString();

											JSONArray arr1 = new JSONArray(obj.get("items").toString());
											// Reset for each element, so a ticket with an empty
											// items array does not reprint the previous ticket's
											// items.
											itemlist = null;
											if (arr1.length() != 0){
												itemlist = new ArrayList<String>();
												for (int j = 0; j < arr1.length(); j++){
													String arr_str = arr1.get(j).toString();
													itemlist.add(arr_str);
												}
											}

											printKotPrintDetails();
										}
									}
								}
							}catch (JSONException e){
								e.printStackTrace();
								Toast.makeText(mContext, "KOT not printed: invalid print details received", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error, String content){
							// Any failure, whatever the status code, ends with the same toast; the
							// status code only chooses the console message.
							switch (statusCode){
								case 404:
									System.out.println("Resource Not Found -->1");
									break;
								case 500:
									System.out.println("Something went wrong at server side --> 2");
									break;
								default:
									System.out.println("eCap - Unexpected Error Occured!");
									break;
							}
							Toast.makeText(mContext, "KOT not printed: unable to fetch print details", Toast.LENGTH_SHORT).show();
						}
					});
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns a line with the name padded to charLimit minus 7 and a 6-wide value column after one
	 * space. With charLimit 42, ("Tea", "2") gives "Tea" plus 32 spaces, a space, then "2" plus 5
	 * spaces: 42 characters and a newline. rightPad never shortens text, so a longer name or value
	 * pushes the line past the limit.
	 */
	public String twoColRightAligned (String name, String value){
		int val_col = 6;
		int name_col = charLimit - val_col - 1; // name col = total char limit - value col - 1 space
		String name_str = StringUtils.rightPad(name, name_col, " ");
		String value_str = StringUtils.rightPad(value, val_col, " ");
		String str = name_str + " " + value_str;
		return str + "\n";
	}

	public void printKotPrintDetails(){
		if ("N".equals(printer_type)){ // Network printer: printer_name holds "ip:port".
			// A limit of 2 keeps everything after the first colon in the port part. A name with no
			// colon leaves no second element.
			String printer_ip[] = printer_name.split(":", 2);
			if (Integer.parseInt(print_copy) > 0){
				// Each copy gets its own connection, full ticket, cut and close. A print_copy of 2
				// opens the socket twice. Any other printer_type, or a copy count of 0 or less,
				// prints nothing.
				for (int j = 0; j < Integer.parseInt(print_copy); j++){
					this.defaultBuilderProperties();
					if (this.openSocket(printer_ip[0], Integer.valueOf(printer_ip[1]))){
						this.oStream.print(escposCommands.TXT_BOLD_ON);
						this.oStream.print(escposCommands.TXT_ALIGN_CT);

						// Sentinel values from the server turn lines off: "-" hides the hall line,
						// "-1" hides the waiter line and an empty string hides customer, external
						// id, delivery person or comments.
						if (!"-".equals(table_hall)){
							this.printKOTHall();
						}
						this.printKOTOrderNo();
						this.printKOTDate();
						this.printKOTNo();
						this.printCaptain();

						if (!"-1".equals(table_number_ref)){
							this.printWaiter();
						}

						if (!"".equals(customer) && customer != null){
							this.printCustomer();
						}

						if (!"".equals(external_order_id)){
							this.printExternalOrderId();
						}

						if (!"".equals(del_person_txt)){
							this.printDeliveryPerson();
						}

						this.singleLineDashes(charLimit);

						if (this.itemlist != null){
							this.printItems();
						}

						if (!"".equals(kot_comments) && kot_comments != null){
							this.printKotComments();
						}

						// A kot_no above 1 adds the running-order banner, so the first KOT of an
						// order never gets it.
						if (Integer.parseInt(kot_no) > 1){
							this.printRunningOrderText();
						}

						// Feeds blank lines so the last text clears the cutter before the cut
						// command.
						this.emptyFeedLine("1");

						// Code to cut the paper.
						this.oStream.println(new char[]{29, 86, 65, 16}); // GS V 65 16: feed and cut
						this.closeSocket();
					}else{
						Toast.makeText(mContext, "Failed to connect to the printer IP - "+printer_ip[0], Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Writes each item string exactly as the server formatted it; this method adds no padding or
	 * line breaks.
	 */
	public void printItems(){
		ArrayList<String> arrlist = new ArrayList<String>();
		try{
			this.oStream.print(escposCommands.TXT_ALIGN_CT);
			if (itemlist != null){
				arrlist = itemlist;
				for (int i = 0; i < arrlist.size(); i++){
					this.oStream.print(arrlist.get(i));
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * PrintWriter does not throw on I/O errors, so a write to a dropped socket does not reach this
	 * catch or the matching ones in the helpers below.
	 */
	public void printKOTHall(){
		try{
			this.oStream.print(escposCommands.TXT_ALIGN_CT);
			this.oStream.println(this.table_hall + "\n");
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this.mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Order number and table info are joined with no separator, so any spacing must come from the
	 * server values.
	 */
	public void printKOTOrderNo(){
		try{
			this.oStream.print(escposCommands.TXT_ALIGN_CT);
			this.oStream.println(this.order_no + table_info);
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this.mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void printKOTDate(){
		try{
			this.oStream.print(escposCommands.TXT_ALIGN_CT);
			this.oStream.println(this.date);
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this.mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void printKOTNo(){
		try{
			this.oStream.print(escposCommands.TXT_ALIGN_CT);
			this.oStream.println(this.kot_no_text);
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this.mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void printCaptain(){
		try{
			this.oStream.print(escposCommands.TXT_ALIGN_CT);
			this.oStream.println(this.captain);
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this.mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void printWaiter(){
		try{
			this.oStream.print(escposCommands.TXT_ALIGN_CT);
			this.oStream.println(this.waiter);
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this.mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void printExternalOrderId(){
		try{
			this.oStream.print(escposCommands.TXT_ALIGN_CT);
			this.oStream.println(external_order_id + "\n");
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this.mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void printDeliveryPerson(){
		try{
			this.oStream.print(escposCommands.TXT_ALIGN_CT);
			this.oStream.println(this.del_person_txt + "\n");
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this.mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void printCustomer(){
		try{
			this.oStream.print(escposCommands.TXT_ALIGN_CT);
			this.oStream.println(this.customer + "\n");
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this.mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Writes blank lines first so the comments stand apart from the item list. The text is padded
	 * left-aligned to charLimit.
	 */
	public void printKotComments(){
		try{
			this.oStream.println("\n");
			this.oStream.print(escposCommands.TXT_ALIGN_CT);
			printSingleLineTextNoNewLine(kot_comments, 0);
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this.mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Prints a dash line, then the banner, then blank lines.
	 */
	public void printRunningOrderText(){
		try{
			this.singleLineDashes(this.charLimit);
			this.oStream.print(escposCommands.TXT_ALIGN_CT);
			this.oStream.println("*** Running Order ***");
			this.oStream.println(("\n"));
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this.mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * In spite of the name, every branch ends the line with println. Alignments 0 and 2 pad with
	 * spaces to charLimit, 1 prints the text unchanged, and any other value prints nothing. For
	 * example, "No onion" with alignment 0 and charLimit 42 becomes 8 characters plus 34 spaces.
	 */
	public void printSingleLineTextNoNewLine(String txt_to_print, int alignment){
		try{
			if (alignment == 0){ // 0 = left align
				oStream.println("" + StringUtils.rightPad(txt_to_print, charLimit, " "));
			}
			else if (alignment == 1){ // 1 = center align
				oStream.println("" + txt_to_print);
			}
			else if (alignment == 2){ // 2 = right align
				oStream.println("" + StringUtils.leftPad(txt_to_print, charLimit, " "));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Writes "\n" and then the writer's line separator, giving two line feeds whatever feedLine
	 * holds.
	 */
	public void emptyFeedLine(String feedLine){
		try{
			this.oStream.println("\n");
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this.mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the builder's buffered commands through the printer held statically by
	 * escpos_print_config, not through the socket oStream.
	 */
	public void sendBuilderToPrinter(){
		try{
			escpos_print_config.mPrinter.sendData(this.builder);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * builder ends up null even if clearing its buffer throws.
	 */
	public void removeBuilder(){
		if (this.builder != null){
			try{
				this.builder.clearCommandBuffer();
				this.builder = null;
			}catch (Exception e){
				this.builder = null;
			}
		}
	}

	/**
	 * The parameter hides the field of the same name. For example, 42 gives a centred line of 42
	 * dashes. A value of 0 writes nothing, and a negative value writes an empty line.
	 */
	public void singleLineDashes(int charLimit){
		String single_line_dashes = "";
		if (charLimit != 0){
			for (int i = 0; i < charLimit; i++){
				single_line_dashes += "-";
			}

			try{
				this.oStream.print(escposCommands.TXT_ALIGN_CT);
				this.oStream.println(single_line_dashes);
			}catch (Exception e){
				e.printStackTrace();
				Toast.makeText(this.mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	//***************************** Print to the Printer -- End *****************************

	public void defaultBuilderProperties(){
		// Drops any earlier builder and makes a new one set to index-0 font, alignment and
		// language, position "0", line space "50", 1×1 size and all style flags off. If a step
		// throws, builder keeps whatever was set up to that point.
		this.builder = null;
		try{
			this.builder = new Sam4sBuilder("ESCPOS", 0);
			this.builder.addTextFont(this.escpos.getBuilderFont(0));
			this.builder.addTextAlign(this.escpos.getBuilderAlign(0));
			this.builder.addTextPosition(this.escpos.getBuilderXPosition("0"));
			this.builder.addTextLineSpace(this.escpos.getBuilderLineSpace("50"));
			this.builder.addTextLang(this.escpos.getBuilderLanguage(0));
			this.builder.addTextSize(1, 1);
			this.builder.addTextStyle(false, false, false, 1);
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this.mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Writes nbLine copies of the line-feed code; 0 or a negative count writes nothing.
	 */
	public void lineBreak(int nbLine){
		for (int i = 0; i < nbLine; i++){
			this.oStream.print(escposCommands.CTL_LF);
		}
	}

}
