/*
 * Holds a customer's account and profile data in 20 fields. It is filled either from a SOAP
 * response read by field name or through the ksoap2 index protocol. getProperty, getPropertyInfo
 * and setProperty share one index order, 0 to 19, matching the field declaration order. The
 * SoapObject constructor reads every field except szPassword, which stays null until set through
 * its setter or index 16. Getters, setters and toString give direct access to the same fields.
 */
package com.zalneno.inshian.model;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/*
 * 用户信息
 * 对应soap返回值为soapobject对象
 * 转化为该pojo对象
 */
public class UserInfo implements KvmSerializable, Serializable {

    int nCustomerID;					// 用户id
    String szCustomerName;				// 用户名
    int nGender;						// 性别
    int nBirthdayY;						// 生日年
    int nBirthdayM;						// 生日月
    int nBirthdayD;						// 生日日
    String szLocationProvince;			// 省份
    String szLocationCity;				// 城市
    String szTel;						// 手机
    String szEmail;						// email
    String szQQ;						// 腾讯QQ
    int nPrivilege;						// 权限
    int nScore;							// 积分
    int nStatus;						// 状态
    String szRootDir;					// 存放路径
    String szBucketName;				// 存储空间名
    /**
     * Sent and received as index 16 but not read by the SoapObject constructor.
     */
    String szPassword;

    /**
     * Indices 17 to 19 cover this field and the two after it, which are not among
     * CustomerBaseInfo's wire names.
     */
    String szNickname;                  // nickname
    String szSignature;                 // signature
    String szAcatar;                    // thumbnail

    public int getnCustomerID() {
        return nCustomerID;
    }

    public void setnCustomerID(int nCustomerID) {
        this.nCustomerID = nCustomerID;
    }

    public String getSzCustomerName() {
        return szCustomerName;
    }

    public void setSzCustomerName(String szCustomerName) {
        this.szCustomerName = szCustomerName;
    }

    public int getnGender() {
        return nGender;
    }

    public void setnGender(int nGender) {
        this.nGender = nGender;
    }

    public int getnBirthdayY() {
        return nBirthdayY;
    }

    public void setnBirthdayY(int nBirthdayY) {
        this.nBirthdayY = nBirthdayY;
    }

    public int getnBirthdayM() {
        return nBirthdayM;
    }

    public void setnBirthdayM(int nBirthdayM) {
        this.nBirthdayM = nBirthdayM;
    }

    public int getnBirthdayD() {
        return nBirthdayD;
    }

    public void setnBirthdayD(int nBirthdayD) {
        this.nBirthdayD = nBirthdayD;
    }

    public String getSzLocationProvince() {
        return szLocationProvince;
    }

    public void setSzLocationProvince(String szLocationProvince) {
        this.szLocationProvince = szLocationProvince;
    }

    public String getSzLocationCity() {
        return szLocationCity;
    }

    public void setSzLocationCity(String szLocationCity) {
        this.szLocationCity = szLocationCity;
    }

    public String getSzTel() {
        return szTel;
    }

    public void setSzTel(String szTel) {
        this.szTel = szTel;
    }

    public String getSzEmail() {
        return szEmail;
    }

    public void setSzEmail(String szEmail) {
        this.szEmail = szEmail;
    }

    public String getSzQQ() {
        return szQQ;
    }

    public void setSzQQ(String szQQ) {
        this.szQQ = szQQ;
    }

    public int getnPrivilege() {
        return nPrivilege;
    }

    public void setnPrivilege(int nPrivilege) {
        this.nPrivilege = nPrivilege;
    }

    public int getnScore() {
        return nScore;
    }

    public void setnScore(int nScore) {
        this.nScore = nScore;
    }

    public int getnStatus() {
        return nStatus;
    }

    public void setnStatus(int nStatus) {
        this.nStatus = nStatus;
    }

    public String getSzRootDir() {
        return szRootDir;
    }

    public void setSzRootDir(String szRootDir) {
        this.szRootDir = szRootDir;
    }

    public String getSzBucketName() {
        return szBucketName;
    }

    public void setSzBucketName(String szBucketName) {
        this.szBucketName = szBucketName;
    }

    public String getSzPassword() {
        return szPassword;
    }

    public void setSzPassword(String szPassword) {
        this.szPassword = szPassword;
    }

    public String getSzNickname() {
        return szNickname;
    }

    public void setSzNickname(String szNickname) {
        this.szNickname = szNickname;
    }

    public String getSzSignature() {
        return szSignature;
    }

    public void setSzSignature(String szSignature) {
        this.szSignature = szSignature;
    }

    public String getSzAcatar() {
        return szAcatar;
    }

    public void setSzAcatar(String szAcatar) {
        this.szAcatar = szAcatar;
    }

    /**
     * Lists all 20 fields in declaration order, the same order as the serialization indices.
     */
    @Override
    public String toString() {
        return "UserInfo [nCustomerID=" + nCustomerID + ", szCustomerName="
                + szCustomerName + ", nGender=" + nGender + ", nBirthdayY="
                + nBirthdayY + ", nBirthdayM=" + nBirthdayM + ", nBirthdayD="
                + nBirthdayD + ", szLocationProvince=" + szLocationProvince
                + ", szLocationCity=" + szLocationCity + ", szTel=" + szTel
                + ", szEmail=" + szEmail + ", szQQ=" + szQQ + ", nPrivilege="
                + nPrivilege + ", nScore=" + nScore + ", nStatus=" + nStatus
                + ", szRootDir=" + szRootDir + ", szBucketName="
                + szBucketName + ", szPassword=" + szPassword
                + ", szNickname=" + szNickname + ", szSignature="
                + szSignature + ", szAcatar=" + szAcatar + "]";
    }

    /**
     * Reads each field by the wire name getPropertyInfo uses for it. Numeric fields arrive as text
     * and are parsed, so any missing or non-numeric value throws and no object is built.
     */
    public UserInfo(SoapObject obj) {
        // Integer.valueOf returns an Integer that is unboxed into the int field, e.g. "1024"
        // becomes 1024; an empty string throws NumberFormatException.
        nCustomerID = Integer.valueOf(obj.getPrimitivePropertyAsString("nCustomerID"));
        szCustomerName = obj.getPrimitivePropertyAsString("szCustomerName");
        nGender = Integer.valueOf(obj.getPrimitivePropertyAsString("nGender"));
        nBirthdayY = Integer.valueOf(obj.getPrimitivePropertyAsString("nBirthdayY"));
        nBirthdayM = Integer.valueOf(obj.getPrimitivePropertyAsString("nBirthdayM"));
        // With the year and month above, the birthday is stored as three separate ints rather than
        // one date value.
        nBirthdayD = Integer.valueOf(obj.getPrimitivePropertyAsString("nBirthdayD"));
        szLocationProvince = obj.getPrimitivePropertyAsString("szLocationProvince");
        szLocationCity = obj.getPrimitivePropertyAsString("szLocationCity");
        szTel = obj.getPrimitivePropertyAsString("szTel");
        szEmail = obj.getPrimitivePropertyAsString("szEmail");
        szQQ = obj.getPrimitivePropertyAsString("szQQ");
        nPrivilege = Integer.valueOf(obj.getPrimitivePropertyAsString("nPrivilege"));
        nScore = Integer.valueOf(obj.getPrimitivePropertyAsString("nScore"));
        nStatus = Integer.valueOf(obj.getPrimitivePropertyAsString("nStatus"));
        szRootDir = obj.getPrimitivePropertyAsString("szRootDir");
        szBucketName = obj.getPrimitivePropertyAsString("szBucketName");
        // szPassword, declared between szBucketName and szNickname, is skipped here, unlike in the
        // index order.
        szNickname = obj.getPrimitivePropertyAsString("szNickname");
        szSignature = obj.getPrimitivePropertyAsString("szSignature");
        szAcatar = obj.getPrimitivePropertyAsString("szAcatar");
    }

    /**
     * Numeric fields are boxed to Integer on return; indices outside 0..19 return null.
     */
    @Override
    public Object getProperty(int i) {
        switch(i) {
            case 0:
                return nCustomerID;
            case 1:
                return szCustomerName;
            case 2:
                return nGender;
            case 3:
                return nBirthdayY;
            case 4:
                return nBirthdayM;
            case 5:
                return nBirthdayD;
            case 6:
                return szLocationProvince;
            case 7:
                return szLocationCity;
            case 8:
                return szTel;
            case 9:
                return szEmail;
            case 10:
                return szQQ;
            case 11:
                return nPrivilege;
            case 12:
                return nScore;
            case 13:
                return nStatus;
            case 14:
                return szRootDir;
            case 15:
                return szBucketName;
            // Index 16 is the only path in this class that sends szPassword, matching the name
            // "szPassword" in getPropertyInfo.
            case 16:
                return szPassword;
            case 17:
                return szNickname;
            case 18:
                return szSignature;
            case 19:
                return szAcatar;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Equals the number of cases, 0 through 19, in each of the three switches; changing one
        // switch means changing this count and the other two.
        return 20;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i) {
            // Index 0 pairs with getProperty case 0 and setProperty case 0, so a field's name,
            // value and setter agree.
            case 0:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "nCustomerID";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szCustomerName";
                break;
            case 2:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "nGender";
                break;
            case 3:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "nBirthdayY";
                break;
            case 4:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "nBirthdayM";
                break;
            case 5:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "nBirthdayD";
                break;
            case 6:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szLocationProvince";
                break;
            case 7:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szLocationCity";
                break;
            case 8:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szTel";
                break;
            case 9:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szEmail";
                break;
            case 10:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szQQ";
                break;
            case 11:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "nPrivilege";
                break;
            case 12:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "nScore";
                break;
            case 13:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "nStatus";
                break;
            case 14:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szRootDir";
                break;
            case 15:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szBucketName";
                break;
            // The one wire name with no matching read in the SoapObject constructor.
            case 16:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szPassword";
                break;
            case 17:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szNickname";
                break;
            case 18:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szSignature";
                break;
            case 19:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szAcatar";
                break;
        }
    }

    @Override
    public void setProperty(int i, Object o) {
        // Every case calls o.toString(), so a null value throws NullPointerException; unknown
        // indices are ignored.
        switch (i) {
            case 0:
                // Parses the value's text, so "1024" stores 1024 and "abc" throws
                // NumberFormatException, leaving the field unchanged.
                nCustomerID = Integer.parseInt(o.toString());
                break;
            case 1:
                szCustomerName = o.toString();
                break;
            case 2:
                nGender = Integer.parseInt(o.toString());
                break;
            case 3:
                nBirthdayY = Integer.parseInt(o.toString());
                break;
            case 4:
                nBirthdayM = Integer.parseInt(o.toString());
                break;
            case 5:
                nBirthdayD = Integer.parseInt(o.toString());
                break;
            case 6:
                szLocationProvince = o.toString();
                break;
            case 7:
                szLocationCity = o.toString();
                break;
            case 8:
                szTel = o.toString();
                break;
            case 9:
                szEmail = o.toString();
                break;
            case 10:
                szQQ = o.toString();
                break;
            case 11:
                // Same parse as index 0; values arriving as Integer also work, because their text
                // is parsed back.
                nPrivilege = Integer.parseInt(o.toString());
                break;
            case 12:
                nScore = Integer.parseInt(o.toString());
                break;
            case 13:
                nStatus = Integer.parseInt(o.toString());
                break;
            case 14:
                szRootDir = o.toString();
                break;
            case 15:
                szBucketName = o.toString();
                break;
            case 16:
                // Index 16 is where a ksoap2 read stores the password, since the SoapObject
                // constructor does not.
                szPassword = o.toString();
                break;
            case 17:
                szNickname = o.toString();
                break;
            case 18:
                szSignature = o.toString();
                break;
            case 19:
                // Last index; values at 20 or above never reach a field.
                szAcatar = o.toString();
                break;
        }
    }
}
