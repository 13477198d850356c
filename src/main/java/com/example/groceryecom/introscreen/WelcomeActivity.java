/*
 * Greets the signed-in user by the name stored in the Config.LOGIN_KEY_PREF preferences. Its one
 * button then opens MainActivity as the only screen of a new task and closes this one.
 */
package com.example.groceryecom.introscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.groceryecom.MainActivity;
import com.example.groceryecom.R;
import com.example.groceryecom.config.Config;

public class WelcomeActivity extends AppCompatActivity {

    private TextView textWelcome;
    private Button buttonContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        textWelcome = (TextView) findViewById(R.id.textWelcome_welcomeActivity);
        // With no stored name, getString falls back to "", so the text reads just "Welcome ".
        textWelcome.setText("Welcome " + getSharedPreferences(Config.LOGIN_KEY_PREF, MODE_PRIVATE).getString(Config.USERNAME, ""));

        buttonContinue = (Button) findViewById(R.id.buttonContinue_welcomeActivity);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                // These flags clear every earlier screen from the back stack, so Back from
                // MainActivity cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // finish() also removes this screen in case the flags leave it in place.
                finish();
            }
        });
    }
}
