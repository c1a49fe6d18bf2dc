// Stand-in for androidx.transition's ViewUtilsApi29 matrix calls: the View's own matrix transforms (API 29).
package viewcompat;

import android.graphics.Matrix;
import android.view.View;

public final class MatrixCompat {
    public static void transformToGlobal(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    public static void transformToLocal(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }
}
