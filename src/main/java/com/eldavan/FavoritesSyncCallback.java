/*
 * Receives the reply to Manager.SendData's favorites upload; any reply other than empty or "-1"
 * clears FAVORITES_LIST_NEW, so those ids are not sent again.
 */
package com.eldavan;

import com.eldavan.util.GetUrlContentTask;

class FavoritesSyncCallback implements GetUrlContentTask.RequestCallback {
    final Manager manager ;

    FavoritesSyncCallback(Manager manager){
        this.manager = manager;
    }
    @Override
    public void OnRequestResult(String result) {
        if(result.isEmpty() || result.equals("-1")) return;
        Manager.editor.putString(Manager.FAVORITES_LIST_NEW, "").commit();
    }
}
