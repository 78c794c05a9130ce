/*
 * Lets the user pick one of two server zones, saves the choice in the private "prefs" store and
 * opens MainActivity. Once notShowServersSelection is stored as true, the screen is skipped and
 * MainActivity opens at once. Each button writes zone_type, 0 or 3. It also clears the stored
 * session and auto sign-in flags when signInZone holds a different zone.
 */
package tv.melsator.melsator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

public class ServerSelectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);

        // Load SharedPreferences
        final SharedPreferences sharedPref = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();


        // The key defaults to true, so when it is missing the staged clear wipes every stored
        // preference. The clear and the false flag are only staged here; they reach storage when a
        // click handler commits this same editor.
        if (sharedPref.getBoolean("firstEnterAfterUpdate", true)) {
            editor.clear();
            editor.putBoolean("firstEnterAfterUpdate", false);
        }

        // This reads the stored value, not the staged clear, so a skip flag written earlier still
        // skips the screen.
        if (sharedPref.getBoolean("notShowServersSelection", false)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {



            if (getResources().getBoolean(R.bool.portrait_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            setContentView(R.layout.activity_server_selection);

            View simpleServerButton = findViewById(R.id.simple_sever_tv);
            View koreanServerButton = findViewById(R.id.korean_sever_tv);


            simpleServerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.putBoolean("notShowServersSelection", true);
                    editor.putInt("zone_type", 0);
                    // signInZone defaults to 0 here, so with no stored zone nothing is reset; a
                    // stored 3 drops both flags.
                    if (sharedPref.getInt("signInZone", 0) != 0) {
                        // Signed in on another zone: drop the stored session and auto sign-in
                        editor.putBoolean("hasIGetSesid", false);
                        editor.putBoolean("autoSigning", false);
                    }

                    // commit writes synchronously, so the choice is stored before MainActivity
                    // starts.
                    editor.commit();

                    Intent intent = new Intent(ServerSelectionActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.main, R.anim.alpha_fade);
                    finish();
                }
            });

            koreanServerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.putBoolean("notShowServersSelection", true);
                    editor.putInt("zone_type", 3);
                    // Same as the first handler but with zone 3. The default of 3 means a missing
                    // signInZone resets nothing, while a stored 0 drops the flags.
                    if (sharedPref.getInt("signInZone", 3) != 3) {
                        // Signed in on another zone: drop the stored session and auto sign-in
                        editor.putBoolean("hasIGetSesid", false);
                        editor.putBoolean("autoSigning", false);
                    }
                    editor.commit();
                    Intent intent = new Intent(ServerSelectionActivity.this,MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.main, R.anim.alpha_fade);
                    finish();
                }
            });

        }
    }

}
