/*
 * Reads the stored server address through SessionManagerForIP. If one is there, the login screen
 * opens at once; otherwise the splash layout asks for the address, and the save button stores the
 * trimmed text and then opens login.
 */
package in.evnedex.ecapkot.splash_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.activity.ActivtyLogin;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;

/**
 * The launcher. With a server address stored it opens the login screen at once; with none it asks
 * for the address (host or host:port), stores it and then opens the login screen.
 */
public class SplashActivity extends AppCompatActivity {

    SessionManagerForIP sessionIp;
    EditText server_ip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionIp = new SessionManagerForIP(getApplicationContext());
        // Returns before setContentView, so a stored address never shows the splash layout.
        if (sessionIp.isLoggedIn()) {
            openLogin();
            return;
        }
        setContentView(R.layout.activity_splash);
        server_ip = (EditText) findViewById(R.id.splash_server_ip);
        Button save = (Button) findViewById(R.id.splash_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so spaces alone count as empty; the text is stored as typed, with no
                // check of its form.
                String ip = server_ip.getText().toString().trim();
                if (ip.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Enter the server IP address", Toast.LENGTH_SHORT).show();
                    return;
                }
                sessionIp.createLoginSession(ip);
                openLogin();
            }
        });
    }

    private void openLogin() {
        startActivity(new Intent(getApplicationContext(), ActivtyLogin.class));
        // Finished after starting login, so Back does not return here.
        finish();
    }
}
