/*
 * Forwards the app data reply unchanged to Manager.setUserData, which parses it and notifies the
 * activity.
 */
package com.eldavan;

import com.eldavan.util.GetUrlContentTask;

class UserDataCallback  implements GetUrlContentTask.RequestCallback {
    final Manager manager ;

    UserDataCallback(Manager manager){
        this.manager = manager;
    }

    @Override
    public void OnRequestResult(String result) {
        manager.setUserData(result);

    }
}
