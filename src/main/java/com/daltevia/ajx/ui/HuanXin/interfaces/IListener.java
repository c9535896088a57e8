/*
 * Contract for receiving named events with an optional payload object.
 */
package com.daltevia.ajx.ui.HuanXin.interfaces;

public interface IListener {

    void notifyEvent(String action, Object param);

}
