/*
 * Receives in-stream ICY metadata from the data source built in play() and passes the stream title
 * on to Manager.setSongTitle.
 */
package com.eldavan.player;

import com.eldavan.Manager;

import saschpe.exoplayer2.ext.icy.IcyHttpDataSource;

class IcyMetadataHandler implements IcyHttpDataSource.IcyMetadataListener {
    final RadioService service;

    IcyMetadataHandler(RadioService radioService) {
        this.service = radioService;
    }

    @Override
    public void onIcyMetaData(IcyHttpDataSource.IcyMetadata metadata) {

        // Any exception, including one from a null metadata object, is printed and swallowed so it
        // does not propagate into the data source that made the callback.
        try {
            Manager.setSongTitle(metadata.getStreamTitle());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
