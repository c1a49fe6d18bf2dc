// Stands in for a view-binding host (an Activity, Dialog or View): finds a view by id and gives its resources.
package ui;

import android.content.res.Resources;
import android.view.View;

public interface ViewHost {
   View findViewById(int id);

   Resources getResources();
}
