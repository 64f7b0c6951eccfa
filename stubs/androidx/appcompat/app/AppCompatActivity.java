// Stand-in for androidx.appcompat, which Maven Central does not serve: a plain android.app.Activity.
package androidx.appcompat.app;

public class AppCompatActivity extends android.app.Activity {
}
