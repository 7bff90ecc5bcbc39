/*
 * The request body for creating a video order, holding twelve values that ksoap2 reads and writes
 * by index. One index order runs through getProperty, getPropertyInfo and setProperty: 0 to 6 are
 * integers, 7 and 8 are strings, 9 is an integer, 10 is the material array and 11 is the label
 * list. getPropertyCount returns 12 to match. Adding or moving a field means editing all four
 * methods together, or the names and values sent will not line up.
 */
package com.zalneno.inshian.model.order;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class vpVDCOrderForCreate implements KvmSerializable, Serializable {
    /**
     * Fields are package-private and have no getters. Code outside this package can reach them
     * only through the constructor and the ksoap2 property methods.
     */
    int nVideoLength;
    int nHeaderAndTailID;
    int nFilterID;
    int nMusicID;
    int nMusicStart;
    int nMusicEnd;
    int nSubtitleID;
    String szCustomerSubtitle;
    String szVideoName;
    int nShareType;
    VDCOrderMaterialArray stMaterialArr;// 素材
    VDCLabelForVideo stLabelForVideo;

    @Override
    public Object getProperty(int index) {
        // Stays null for any index outside 0 to 11.
        Object o = null;

        switch (index) {
        case 0:
            o = nVideoLength;
            break;
        case 1:
            o = nHeaderAndTailID;
            break;
        case 2:
            o = nFilterID;
            break;
        case 3:
            o = nMusicID;
            break;
        case 4:
            o = nMusicStart;
            break;
        case 5:
            o = nMusicEnd;
            break;
        case 6:
            o = nSubtitleID;
            break;
        case 7:
            o = szCustomerSubtitle;
            break;
        case 8:
            o = szVideoName;
            break;
        case 9:
            o = nShareType;
            break;
        case 10:
            // Returns the array objects themselves rather than copies, so serialization sees their
            // current items.
            o = stMaterialArr;
            break;
        case 11:
            o = stLabelForVideo;
            break;

        default:
            break;
        }
        return o;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases handled in the three switches, since indexes run from 0
        // up to this count minus one.
        return 12;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
        case 0:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "nVideoLength";
            break;
        case 1:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "nHeaderAndTailID";
            break;
        case 2:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "nFilterID";
            break;
        case 3:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "nMusicID";
            break;
        case 4:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "nMusicStart";
            break;
        case 5:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "nMusicEnd";
            break;
        case 6:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "nSubtitleID";
            break;
        case 7:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "szCustomerSubtitle";
            break;
        case 8:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "szVideoName";
            break;
        case 9:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "nShareType";
            break;
        // These two entries give the array classes themselves as the type, where the scalar fields
        // use PropertyInfo constants.
        case 10:
            info.type = VDCOrderMaterialArray.class;
            info.name = "stMaterialArr";
            break;
        case 11:
            info.type = VDCLabelForVideo.class;
            info.name = "stLabelForVideo";
            break;

        default:
            break;
        }
    }

    /**
     * Stores the given array references without copying, so later edits to those arrays change
     * what this request carries.
     */
    public vpVDCOrderForCreate(int nVideoLength, int nHeaderAndTailID,
            int nFilterID, int nMusicID, int nMusicStart, int nMusicEnd,
            int nSubtitleID, String szCustomerSubtitle, String szVideoName,
            int nShareType, VDCOrderMaterialArray stMaterialArr,
            VDCLabelForVideo stLabelForVideo) {
        super();
        this.nVideoLength = nVideoLength;
        this.nHeaderAndTailID = nHeaderAndTailID;
        this.nFilterID = nFilterID;
        this.nMusicID = nMusicID;
        this.nMusicStart = nMusicStart;
        this.nMusicEnd = nMusicEnd;
        this.nSubtitleID = nSubtitleID;
        this.szCustomerSubtitle = szCustomerSubtitle;
        this.szVideoName = szVideoName;
        this.nShareType = nShareType;
        this.stMaterialArr = stMaterialArr;
        this.stLabelForVideo = stLabelForVideo;
    }

    /**
     * Scalar values are parsed from toString, so numbers may arrive as Integer or as text. A null
     * value throws NullPointerException, and non-numeric text throws NumberFormatException.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
        case 0:
            this.nVideoLength = Integer.parseInt(value.toString());
            break;
        case 1:
            this.nHeaderAndTailID = Integer.parseInt(value.toString());
            break;
        case 2:
            this.nFilterID = Integer.parseInt(value.toString());
            break;
        case 3:
            this.nMusicID = Integer.parseInt(value.toString());
            break;
        case 4:
            this.nMusicStart = Integer.parseInt(value.toString());
            break;
        case 5:
            this.nMusicEnd = Integer.parseInt(value.toString());
            break;
        case 6:
            this.nSubtitleID = Integer.parseInt(value.toString());
            break;
        case 7:
            this.szCustomerSubtitle = value.toString();
            break;
        case 8:
            this.szVideoName = value.toString();
            break;
        case 9:
            this.nShareType = Integer.parseInt(value.toString());
            break;
        case 10:
            // Indexes 10 and 11 are cast, not parsed, so the value must already be the matching
            // array type or a ClassCastException is thrown; a null value is stored as is.
            this.stMaterialArr = (VDCOrderMaterialArray) value;
            break;
        case 11:
            this.stLabelForVideo = (VDCLabelForVideo) value;
            break;

        default:
            break;
        }
    }

}
