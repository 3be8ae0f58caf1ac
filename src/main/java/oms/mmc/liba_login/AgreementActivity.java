/*
 * Shows the agreement layout with a toolbar whose up arrow closes the screen.
 */
package oms.mmc.liba_login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * The user agreement and privacy terms the login screens ask the user to accept.
 */
public class AgreementActivity extends AppCompatActivity {

    /**
     * The intent carries no FLAG_ACTIVITY_NEW_TASK, so the context is expected to be an Activity.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, AgreementActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liba_login_activity_agreement);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.liba_login_toolbar_agreement);
        setSupportActionBar(toolbar);
        // The up arrow is enabled only when an action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes, going back to whatever screen is underneath.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
