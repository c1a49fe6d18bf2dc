// Stand-in for Firebase's ComponentRegistrar with a raw component list (Firebase is not served here).
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrar {
    List getComponents();
}
