// Stand-in for the customer-service chat SDK's message; parcelable so it can ride in a broadcast.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Message implements Parcelable {
    public enum Direct { SEND, RECEIVE }

    public enum Type { TXT, CMD }

    private final String id;
    private final String from;
    private final Direct direct;
    private final Type type;
    private final String content;

    Message(String from, Direct direct, Type type, String content) {
        this(UUID.randomUUID().toString(), from, direct, type, content);
    }

    private Message(String id, String from, Direct direct, Type type, String content) {
        this.id = id;
        this.from = from;
        this.direct = direct;
        this.type = type;
        this.content = content;
    }

    public String messageId() {
        return id;
    }

    public String from() {
        return from;
    }

    public Direct direct() {
        return direct;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody body() {
        return type == Type.CMD ? new EMCmdMessageBody(content) : new EMTextMessageBody(content);
    }

    /** Messages of the stand-in server carry no extension attributes. */
    public JSONObject getJSONObjectAttribute(String name) throws JSONException {
        throw new JSONException("no attribute " + name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(from);
        out.writeString(direct.name());
        out.writeString(type.name());
        out.writeString(content);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in.readString(), in.readString(), Direct.valueOf(in.readString()),
                    Type.valueOf(in.readString()), in.readString());
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
