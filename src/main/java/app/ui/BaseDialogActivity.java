/*
 * Empty AppCompatActivity subclass that the dialog and navigation listeners take as their host
 * type.
 */
package app.ui;

import androidx.appcompat.app.AppCompatActivity;

public class BaseDialogActivity extends AppCompatActivity {
}
