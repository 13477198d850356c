/*
 * Lets the user choose English, Marathi or Hindi for the app. On opening, it restores the radio
 * selection from the code saved under "lastLanguage" in the "pref" preferences. Tapping a radio
 * button switches the locale of the app's resources at once and records the chosen code in
 * lastLanguage. Submit saves that code and restarts MainActivity as the root of a fresh task, so
 * screens are rebuilt in the new language.
 */
package com.example.groceryecom.language;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.groceryecom.MainActivity;
import com.example.groceryecom.R;

import java.util.Locale;

public class LanguageActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String MYTAG = "mytag";
    private Typeface typefaceRobotoRegular, typefaceRobotoMedium, typefaceRobotoLight, typefaceRobotoBold, typefaceRobotoBlack;
    private TextView textActivityName;
    private ImageView imageActivityBack;
    private Button buttonSubmit;
    private RadioButton radioButtonEnglish, radioButtonMarathi, radioButtonHindi;
    private RadioGroup radioGroup;
    private SharedPreferences preferences;
    /**
     * Holds the saved code at start and is replaced by setLanguage on each radio tap. Submit
     * stores whatever it holds at that moment.
     */
    private String lastLanguage = "";
    Locale mylocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        init();
    }

    private void init() {
        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        lastLanguage = preferences.getString("lastLanguage", "");
        Log.d(MYTAG, "lastLanguage : " + lastLanguage);

        // Despite their names, these fields hold OpenSans faces loaded from the assets folder.
        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

        textActivityName = (TextView) findViewById(R.id.textActivityName_LanguageActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);
        imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_LanguageActivity);
        imageActivityBack.bringToFront();
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        radioGroup = (RadioGroup) findViewById(R.id.radioGroupLanguage);
        radioButtonEnglish = (RadioButton) findViewById(R.id.radiobuttonEnglishLanguage);
        radioButtonMarathi = (RadioButton) findViewById(R.id.radiobuttonMarathiLanguage);
        radioButtonHindi = (RadioButton) findViewById(R.id.radiobuttonHindiLanguage);

        // The restore branch below overrides this default, because it always checks exactly one
        // button.
        radioButtonEnglish.setChecked(true);

        buttonSubmit = (Button) findViewById(R.id.buttonsubmit_languageActivity);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

            }
        });

        // Any code other than "mr" or "hi", including "" when nothing was saved, selects English.
        // setChecked does not fire click listeners, so restoring the selection never calls
        // setLanguage.
        if (lastLanguage.equals("mr")) {
            radioButtonMarathi.setChecked(true);
        } else if (lastLanguage.equals("hi")) {
            radioButtonHindi.setChecked(true);
        } else {
            radioButtonEnglish.setChecked(true);
        }
        // The locale switches on click rather than in the group's check-change callback. Tapping
        // an already checked button therefore reapplies its language.
        radioButtonEnglish.setOnClickListener(this);
        radioButtonMarathi.setOnClickListener(this);
        radioButtonHindi.setOnClickListener(this);

        buttonSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radiobuttonEnglishLanguage:
                setLanguage("en");
                break;
            case R.id.radiobuttonMarathiLanguage:
                setLanguage("mr");
                break;
            case R.id.radiobuttonHindiLanguage:
                setLanguage("hi");
                break;
            case R.id.buttonsubmit_languageActivity:
                // commit writes synchronously, so the value is stored before the restart.
                // Submitting without tapping a radio button stores the loaded code unchanged.
                preferences.edit().putString("lastLanguage", lastLanguage).commit();
                Intent intent = new Intent(LanguageActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the existing task's activities.
                // MainActivity then starts as the new root, and back does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * updateConfiguration swaps the locale on this context's Resources, so later string lookups
     * use the chosen language. Views that are already inflated keep their text until they are
     * recreated, which the restart on submit does.
     */
    private void setLanguage(String languageType) {
        mylocale = new Locale(languageType);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = mylocale;
        resources.updateConfiguration(configuration, displayMetrics);
        lastLanguage = languageType;
    }
}
