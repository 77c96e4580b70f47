/*
 * Sends one audit-log entry to the server's insert script as an asynchronous GET request that
 * carries the entry fields plus the three database values given at construction. The constructor
 * fixes the server address and database values for the life of the object. Each auditlog call
 * stores its four entry fields on the object and fires a request without waiting for the answer.
 * Failures are only printed to standard output and the success body is ignored, so callers never
 * learn whether the entry was stored.
 */
package in.evnedex.ecapkot.Util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AuditLogs {

    /**
     * The four entry fields are overwritten on every auditlog call, so they hold only the most
     * recent entry. The request itself is built from the method parameters, not from these fields.
     */
    public String server_ip,cs_db_name_cap,cs_db_uname_cap,cs_db_pass_cap,option_code,username,change_type,description;


    public AuditLogs(String server_ip, String cs_db_name_cap, String cs_db_uname_cap, String cs_db_pass_cap) {
        this.server_ip=server_ip;
        this.cs_db_name_cap=cs_db_name_cap;
        this.cs_db_uname_cap=cs_db_uname_cap;
        this.cs_db_pass_cap=cs_db_pass_cap;
    }

    public void auditlog(String option_code,String username,String change_type,String description){
        this.option_code=option_code;
        this.username=username;
        this.change_type=change_type;
        this.description=description;

        // A null or empty server address skips the request silently, so no entry is sent and
        // nothing is printed or thrown.
        if (server_ip != null && !server_ip.isEmpty()) {
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();

                params.add("option_code", option_code);
                params.add("username", username);
                params.add("change_type", change_type);
                params.add("description", description);
                params.add("cs_db_name_cap", cs_db_name_cap);
                params.add("cs_db_uname_cap", cs_db_uname_cap);
                params.add("cs_db_pass_cap", cs_db_pass_cap);

                client.get("http://"+server_ip+"/ecap_kot_php/insertauditlog.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    // When the response returned by REST has Http response code other than '200'
                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {

                        // When Http response code is '404'
                        if (statusCode == 404) {
                            System.out.println("eCap - Requested resource not found -- > 80");
                        }

                        // When Http response code is '500'
                        else if (statusCode == 500) {
                            System.out.println("eCap - Something went wrong at server end -- > 83");
                        }

                        // When Http response code other than 404, 500
                        else {
                            System.out.println("eCap - Unexpected Error occcured! [Most common Error: Device might not be connected to Internet] -- > 87");
                        }
                    }

                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
