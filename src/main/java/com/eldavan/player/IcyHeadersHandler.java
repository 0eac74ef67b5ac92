/*
 * Header listener that play() attaches to each new ICY data source; it holds the service it was
 * created for.
 */
package com.eldavan.player;

import saschpe.exoplayer2.ext.icy.IcyHttpDataSource;

class IcyHeadersHandler implements IcyHttpDataSource.IcyHeadersListener {
    final RadioService service;

    IcyHeadersHandler(RadioService radioService) {
        this.service = radioService;
    }

    @Override
    public void onIcyHeaders(IcyHttpDataSource.IcyHeaders icyHeaders) {
    }
}
