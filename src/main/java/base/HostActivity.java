package base;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's activities (the app theme is a Theme.AppCompat). */
public class HostActivity extends AppCompatActivity {
}
