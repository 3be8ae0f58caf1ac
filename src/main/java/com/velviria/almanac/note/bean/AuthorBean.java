/*
 * A Gson-mapped author record with four string fields, each exposed under a JSON key of the same
 * name. It implements Serializable, so Java serialization can write it. Equality and hashing
 * compare all four fields by value, and nulls are allowed.
 */
package com.velviria.almanac.note.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthorBean implements Serializable {
    @Expose
    @SerializedName(value = "sid")
    public String sid;
    @Expose
    @SerializedName(value = "name")
    public String name;
    @Expose
    @SerializedName(value = "desc")
    public String desc;
    @Expose
    @SerializedName(value = "img")
    public String img;

    /**
     * The name field is printed under the label "title".
     */
    @Override
    public String toString() {
        return "AuthorBean{" +
                "sid='" + sid + '\'' +
                ", title='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", img='" + img + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AuthorBean that = (AuthorBean) o;

        // Each field test treats two nulls as equal and a null against a non-null as unequal.
        if (sid != null ? !sid.equals(that.sid) : that.sid != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (desc != null ? !desc.equals(that.desc) : that.desc != null) return false;
        return img != null ? img.equals(that.img) : that.img == null;

    }

    @Override
    public int hashCode() {
        // A null field adds 0. The 31 multiplier folds the fields in the same order equals
        // compares them, so equal beans hash alike.
        int result = sid != null ? sid.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + (img != null ? img.hashCode() : 0);
        return result;
    }
}
