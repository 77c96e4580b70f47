/*
 * Sends an order's SMS through a chain of asynchronous HTTP GET calls to PHP scripts on the host
 * in server_ip. triggerSMS fetches customer rows for the order and picks a mobile number for each.
 * getFlagStatus checks whether SMS is enabled for the code. getDataToSendSMS fetches message
 * texts. triggerSMSToCustomer sends each message, and logSMSDetails records the send result. Each
 * step starts the next only from its success callback, so the order is fixed by the callbacks, and
 * every request carries the three cs_db_*_cap values held by the instance.
 */
package in.evnedex.ecapkot.Util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendSMS {
	
	/**
	 * Gate for the four later steps: when this field is null or empty they return without sending
	 * anything, even if triggerSMS was given a host.
	 */
	private String server_ip;
	private String branch_id;
	private String order_id;
	private String code;
	private String section;
	/**
	 * These three values come only from the constructor and are added to every request in the
	 * chain, under their own names as parameter keys.
	 */
	private String cs_db_name_cap;
	private String cs_db_uname_cap;
	private String cs_db_pass_cap;
	
	/**
	 * Stores every argument, but the methods take branch_id, order_id, code and section as
	 * parameters and use those instead of these fields.
	 */
	public SendSMS(String server_ip, String branch_id, String order_id, String code, String section, String cs_db_name_cap, String cs_db_uname_cap, String cs_db_pass_cap){
		this.server_ip = server_ip;
		this.branch_id = branch_id;
		this.order_id = order_id;
		this.code = code;
		this.section = section;
		this.cs_db_name_cap = cs_db_name_cap;
		this.cs_db_uname_cap = cs_db_uname_cap;
		this.cs_db_pass_cap = cs_db_pass_cap;
	}
	
	/**
	 * Returns as soon as the request is queued; all further work runs in the callbacks. Its host
	 * check and URL use the server_ip argument, while the later steps use the field.
	 */
	public void triggerSMS(final String server_ip, final String branch_id, final String order_id, final String code, final String section) {
		 if (server_ip != null && !"".equals(server_ip)) {
			 try {
				 final AsyncHttpClient client = new AsyncHttpClient();
		    	 	    	
				// DATA to send
				RequestParams params = new RequestParams();
				// section is not sent here; the callbacks capture it as a final parameter so it
				// can reach logSMSDetails at the end of the chain.
				params.add("branch", branch_id);
				params.add("orderId", order_id);
				params.add("code", code);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
		    		 
				/** Json array call */
				client.get("http://"+server_ip+"/Catering/sendsms/getOrderCustomerDetails.php", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						JSONArray mjArry;
						try {
							// A body that is not a JSON array throws JSONException and stops the
							// chain. An empty array also ends it, with nothing sent.
							mjArry = new JSONArray(response);
							if(mjArry.length()!=0){
					        	for (int i = 0; i < mjArry.length(); i++) {
					        		JSONObject mjObject = (JSONObject) mjArry.get(i);
					        		// A missing key makes get throw JSONException, which ends the
					        		// loop, so rows after the bad one are skipped as well.
					        		final String contact_no = mjObject.get("contact_no").toString();
					        		final String sender_id = mjObject.get("sender_id").toString();
					        		final String customer_id = mjObject.get("customer_id").toString();
					        		final String admin_mobile_number = mjObject.get("newMobleNumber").toString();
					        		
					        		// The admin-provided number takes precedence over the customer's contact number
					        		String mobile_number = "";
					        		// Example: contact_no "A" with newMobleNumber "" gives "A",
					        		// and "A" with "B" gives "B". If both are empty, mobile_number
					        		// stays "" and is still passed on.
					        		if((!"".equals(contact_no)) || (!"".equals(admin_mobile_number))){
					        			if(!"".equals(admin_mobile_number)){
					        				mobile_number = admin_mobile_number;
					        			}else{
					        				mobile_number = contact_no;
					        			}
					        		}
					        		// Called once per row, so a response with two rows starts two
					        		// independent chains for the same order.
					        		getFlagStatus(code, mobile_number, sender_id, branch_id, order_id, customer_id, section);
					        		
					        	}
					        	
					        }
						} catch (JSONException e) {
							// Errors are only printed; nothing is retried, and no later step runs
							// for this response.
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}		
					}
					@Override
					public void onFailure(int statusCode, Throwable error, String content) { 
						// Only 404 and 500 get their own message; any other status, including a
						// failed connection, falls to the last branch. No step follows a failure.
						if(statusCode == 404)
							System.out.println("eCap - Requested resource not found -- > 80");
				        else if(statusCode == 500)
				        	System.out.println("eCap - Something went wrong at server end -- > 83");
				        else
				        	System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
					}
		    	 });
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends no orderId; order_id, mobile_number, sender_id, customer_id and section are captured
	 * for the next step.
	 */
	public void getFlagStatus(final String code, final String mobile_number, final String sender_id, final String branch_id, final String order_id, final String customer_id, final String section) {
		 if (server_ip != null && !"".equals(server_ip)) {
			 try {
				 final AsyncHttpClient client = new AsyncHttpClient();
		    	 // DATA to send
				RequestParams params = new RequestParams();
		    	 params.add("branch", branch_id);
		    	 params.add("code", code);
		    	 params.add("cs_db_name_cap", cs_db_name_cap);
		    	 params.add("cs_db_uname_cap", cs_db_uname_cap);
		    	 params.add("cs_db_pass_cap", cs_db_pass_cap);
		    	 /** Json array call */ 
		    	 client.get("http://" + server_ip + "/Catering/sendsms/getSMSFlagStatus.php", params, new AsyncHttpResponseHandler() {
		    		 @Override
		    		 public void onSuccess(String response) {
		    			 JSONArray mjArry;
		    			 try {
		    				 mjArry = new JSONArray(response);
		    				 if(mjArry.length()!=0){
		    					 for (int i = 0; i < mjArry.length(); i++) {
		    						 JSONObject mjObject = (JSONObject) mjArry.get(i);
		    						 // COUNT is read as a string and parsed below; a missing key
		    						 // throws JSONException.
		    						 final String smsFlagStatus = mjObject.get("COUNT").toString();
		    						 
		    						 // A non-zero count means SMS sending is enabled for this code
		    						 if(Integer.parseInt(smsFlagStatus) != 0){
		    								getDataToSendSMS(branch_id, order_id, code, mobile_number, sender_id, customer_id, section);
		    							}
		    					 }
		    				 }
		    			 } catch (JSONException e) {
		    				 e.printStackTrace();
		    			 } catch (Exception e) {
		    				 e.printStackTrace();
		    			 }
		    		 }
		    		 @Override
		    		 public void onFailure(int statusCode, Throwable error, String content) {
		    			 if(statusCode == 404)
		    				 System.out.println("eCap - Requested resource not found -- > 80");
		    				 else if(statusCode == 500)
		    					 System.out.println("eCap - Something went wrong at server end -- > 83");
		    					 else
		    						 System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
		    		 }
		    	 });
			 }catch(Exception ex){
				 ex.printStackTrace();
			 }
		 }
	}
	
	/**
	 * Queries getsmsdata.php with the order, code and customer id. It turns each returned row into
	 * one send to the number chosen in triggerSMS.
	 */
	public void getDataToSendSMS(final String branch_id, final String order_id, final String code, final String mobile_number, final String sender_id, final String customer_id,  final String section) {
		if (server_ip != null && !"".equals(server_ip)) {
			try {
				final AsyncHttpClient client = new AsyncHttpClient();
				// DATA to send
				RequestParams params = new RequestParams();
				params.add("branch", branch_id);
				params.add("orderId", order_id);
				params.add("code", code);
				params.add("cusId", customer_id);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
				/** Json array call */
				client.get("http://"+server_ip+"/Catering/sendsms/getsmsdata.php", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						JSONArray mjArry;
						try {
							mjArry = new JSONArray(response);
							if(mjArry.length()!=0){
								for (int i = 0; i < mjArry.length(); i++) {
									JSONObject mjObject = (JSONObject) mjArry.get(i);
									final String sms_text = mjObject.get("sms_text").toString();
									final String customer_name = mjObject.get("customer_name").toString();
									
									// Rows with an empty customer_name are skipped. Each other row
									// sends its own sms_text to the same mobile_number and
									// sender_id.
									if(!"".equals(customer_name)){
										triggerSMSToCustomer(mobile_number, sender_id, sms_text, branch_id, customer_id, code, section, order_id);
									}
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						if(statusCode == 404)
							System.out.println("eCap - Requested resource not found -- > 80");
						else if(statusCode == 500)
							System.out.println("eCap - Something went wrong at server end -- > 83");
						else
							System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
					}
				});
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	

	/**
	 * Sends one message through sendsms.php. The rest of the parameters are used only to log the
	 * result afterwards.
	 */
	public void triggerSMSToCustomer(final String mobile_number, final String sender_id,  final String sms_text, final String branch_id, final String customer_id, final String code, final String section, final String order_id){
		if (server_ip != null && !"".equals(server_ip)) {
			 try {
				 final AsyncHttpClient client = new AsyncHttpClient();
				 // DATA to send
				RequestParams params = new RequestParams();
				params.add("mobile_number", mobile_number);
				params.add("sender_id", sender_id);
				params.add("message", sms_text);
				params.add("cs_db_name_cap", cs_db_name_cap);
				params.add("cs_db_uname_cap", cs_db_uname_cap);
				params.add("cs_db_pass_cap", cs_db_pass_cap);
				 
				client.get("http://"+server_ip+"/Catering/sendsms/sendsms.php", params, new AsyncHttpResponseHandler() {
				   		@Override
				   		public void onSuccess(String response) {
				   			// The raw response body is kept as the send status, unparsed, and
				   			// stored as response_str by logSMSDetails.
				   			String status = response;
				   			
				   			try {
				   				// Logging happens only on success, so a send that reaches
				   				// onFailure leaves no record through this chain.
				   				logSMSDetails(branch_id, customer_id, sender_id, code, section, order_id, mobile_number, sms_text, status);
                            } catch (Exception e) {
                            	e.printStackTrace();
                            }
				   	   		
				   	  	}
				   		@Override
				   		public void onFailure(int statusCode, Throwable error, String content) {
				   			if(statusCode == 404)
				        		System.out.println("eCap - Requested resource not found -- > 80");
				        	else if(statusCode == 500)
				        		System.out.println("eCap - Something went wrong at server end -- > 83");
				        	else
				        		System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
				  	   }
			   		});
			 }catch(Exception ex){
				 ex.printStackTrace();
			 }
		 }
	}
	
	/**
	 * Final step of the chain. It renames its inputs to the script's keys: customer_id to cusId,
	 * sender_id to sender, mobile_number to mob and sms_text to content.
	 */
	public void logSMSDetails(final String branch_id, final String customer_id, final String sender_id, final String code, final String section, final String order_id, final String mobile_number, final String sms_text, final String response_str){
		if (server_ip != null && !"".equals(server_ip)) {
			 try {
				 final AsyncHttpClient client = new AsyncHttpClient();
				 
				 // DATA to send
				 RequestParams params = new RequestParams();
				 params.add("branch", branch_id);
				 params.add("orderId", order_id );
				 params.add("code", code);
				 params.add("cusId", customer_id);
				 params.add("sender", sender_id);
				 params.add("section",  section);
				 params.add("mob",  mobile_number);
				 params.add("content",  sms_text);
				 params.add("response_str",  response_str);
				 params.add("cs_db_name_cap", cs_db_name_cap);
				 params.add("cs_db_uname_cap", cs_db_uname_cap);
				 params.add("cs_db_pass_cap", cs_db_pass_cap);
				 
				 
				 client.get("http://"+server_ip+"/Catering/sendsms/logSMSDetails.php", params, new AsyncHttpResponseHandler() {
				   		// The response is ignored, so the chain ends here whatever the script
				   		// returns.
				   		@Override
				   		public void onSuccess(String response) {
				   			
				   	  	}
				   		@Override
				   		public void onFailure(int statusCode, Throwable error, String content) {
				   			if(statusCode == 404)
				        		System.out.println("eCap - Requested resource not found -- > 80");
				        	else if(statusCode == 500)
				        		System.out.println("eCap - Something went wrong at server end -- > 83");
				        	else
				        		System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
				  	   }
			   		});
			 }catch(Exception ex){
				 ex.printStackTrace();
			 }
		 }
	}
	
}
