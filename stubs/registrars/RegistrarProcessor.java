// Stand-in for Firebase's ComponentRegistrarProcessor: the components a registrar provides, after processing.
package registrars;

import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

public interface RegistrarProcessor {
    List getComponents(ComponentRegistrar registrar);
}
