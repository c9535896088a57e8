// Stand-in for the customer-service SDK's visitor details, handed to the chat screen.
package com.hyphenate.helpdesk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VisitorInfo implements Parcelable {
    private String nickName;
    private String name;
    private String qq;
    private String phone;
    private String companyName;
    private String description;
    private String email;

    VisitorInfo() {
    }

    public VisitorInfo nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public VisitorInfo name(String name) {
        this.name = name;
        return this;
    }

    public VisitorInfo qq(String qq) {
        this.qq = qq;
        return this;
    }

    public VisitorInfo phone(String phone) {
        this.phone = phone;
        return this;
    }

    public VisitorInfo companyName(String companyName) {
        this.companyName = companyName;
        return this;
    }

    public VisitorInfo description(String description) {
        this.description = description;
        return this;
    }

    public VisitorInfo email(String email) {
        this.email = email;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        for (String s : new String[] {nickName, name, qq, phone, companyName, description, email}) {
            out.writeString(s);
        }
    }

    public static final Creator<VisitorInfo> CREATOR = new Creator<VisitorInfo>() {
        @Override
        public VisitorInfo createFromParcel(Parcel in) {
            return new VisitorInfo().nickName(in.readString()).name(in.readString()).qq(in.readString())
                    .phone(in.readString()).companyName(in.readString()).description(in.readString())
                    .email(in.readString());
        }

        @Override
        public VisitorInfo[] newArray(int size) {
            return new VisitorInfo[size];
        }
    };
}
