/*
 * Builds an AuthRepository from s_url and, on OK, sends the typed user and password together with
 * the client credentials from the launch extras. A success hands the token back to the caller as
 * result code 10 and closes the screen; a failure shows a toast and leaves the form for another
 * attempt.
 */
package com.garnovio.dronefinder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garnovio.dronefinder.databinding.ActivityLoginBinding;
import com.garnovio.dronefinder.repository.AuthRepository;
import com.android.volley.toolbox.Volley;

/**
 * Logs the user in with the client of the s_authcli and s_authpass extras. A token is returned
 * under result code 10 with s_access_token and s_token_type; Exit returns RESULT_CANCELED.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLoginBinding binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent launch = getIntent();
        // The repository and its request queue live as long as this screen; the launch intent is
        // kept so the client extras can be read on each attempt.
        AuthRepository authRepository = new AuthRepository(Volley.newRequestQueue(this), launch.getStringExtra("s_url"));

        binding.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Neither value is trimmed, so a field of only spaces passes the empty check and
                // is sent as typed.
                String user = binding.edtLogin.getText().toString();
                String password = binding.edtPassword.getText().toString();
                // Nothing is sent until both fields hold something.
                if (user.isEmpty() || password.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.msg_auth_missing, Toast.LENGTH_LONG).show();
                    return;
                }
                // The client extras are read when OK is pressed, and each press sends its own
                // token request.
                authRepository.requestToken(launch.getStringExtra("s_authcli"), launch.getStringExtra("s_authpass"), user, password, new AuthRepository.Callback() {
                    @Override
                    public void onSuccess(String accessToken, String tokenType) {
                        Intent data = new Intent();
                        data.putExtra("s_access_token", accessToken);
                        data.putExtra("s_token_type", tokenType);
                        // The code is 10 rather than RESULT_OK (-1), so the caller must look for
                        // 10 to pick up the token extras.
                        setResult(10, data);
                        finish();
                    }

                    @Override
                    public void onError(Exception exception) {
                        // The screen stays so the user can try again.
                        Toast.makeText(getApplicationContext(), R.string.login_failed, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        binding.btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }
}
