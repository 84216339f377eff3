/*
 * Collects a name and passes it on. The next button counts an ad click, sends the trimmed text as
 * the "entered_text" extra to CreateNamewpActivity and then hides the soft keyboard, while blank
 * input shows a toast instead. Each creation logs a "NameWp" analytics event.
 */
package beldalor.autowallpaperchanger.namewp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.sppackage.AdController;

public class EnterNameActivity extends AppCompatActivity {


    EditText nameInput;
    TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_name);
        ImageView ivBack=findViewById(R.id.ivback);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow behaves like the system back action.
                EnterNameActivity.this.onBackPressed();

            }
        });
        nameInput = findViewById(R.id.inputtext);

        nextButton = findViewById(R.id.tv_next);

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try{

                    String ETValue = nameInput.getText().toString();

                    // Empty and whitespace-only input are rejected.
                    if (!ETValue.trim().equals("")) {

                        // Counted before the next screen starts, and only for accepted input.
                        AdController.registerClick();

                        Intent intent = new Intent(EnterNameActivity.this, CreateNamewpActivity.class);

                        // The trimmed value is sent, so leading and trailing spaces never reach
                        // the next screen.
                        intent.putExtra("entered_text", ETValue.trim());

                        startActivity(intent);

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                    } else {

                        Toast.makeText(EnterNameActivity.this, "Please enter your name!!", Toast.LENGTH_SHORT).show();

                    }

                }catch(Exception e){

                    // Any failure while reading input or starting the activity is only logged, and
                    // the screen stays as it is.
                    e.printStackTrace();

                }

            }
        });
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);

        analytics.logEvent("NameWp", new Bundle());
    }
}
