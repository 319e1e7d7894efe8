// Stand-in for PermissionListener of grantor (com.github.dfqin.grantor); the published library is
// built on the old support library, which cannot load beside androidx here.
package com.github.dfqin.grantor;

public interface PermissionListener {

    void permissionGranted(String[] permission);

    void permissionDenied(String[] permission);
}
