/*
 * Describes one video with its owner, text fields and counters, and serves three roles: a ksoap2
 * KvmSerializable for SOAP calls, an xUtils ORM entity mapped column by column to the VDCVideoInfo
 * table, and a java.io.Serializable object. Instances are filled from a SoapObject, from the
 * full-argument constructor, or by the ORM through the no-argument constructor. The
 * KvmSerializable methods cover fourteen of the sixteen fields, indices 0 to 13. nVideoShare and
 * szSignature therefore move only through the constructors, the setters and the table columns. The
 * short getters near the end return the same fields as the getnX and getSzX accessors.
 */
package com.zalneno.inshian.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.zalneno.inshian.utils.StringUtils;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * After the table is created, a unique index spans fourteen columns: every column except
 * nVideoShare and szSignature. An insert is refused only when all fourteen values equal those of
 * an existing row, so two rows that differ only in nVideoShare or szSignature collide. Rows with a
 * null in any indexed column never collide, because SQLite counts nulls as distinct.
 */
@Table(name = "VDCVideoInfo", execAfterTableCreated = "CREATE UNIQUE INDEX index_nam ON VDCVideoInfo(nVideoID,szVideoName,nOwnerID,szOwnerName,szAcatar,szVideoLabel,szCreateTime,szThumbnail,szReference,nPraise,nShareNum,nFavoritesNum,nCommentsNum,nVideoStatus)")
public class VDCVideoInfo implements KvmSerializable, Serializable {
	@Column(column = "nVideoID")
	int nVideoID;
	@Column(column = "szVideoName")
	String szVideoName;
	@Column(column = "nOwnerID")
	int nOwnerID;
	@Column(column = "szOwnerName")
	String szOwnerName;
	@Column(column = "szAcatar")
	String szAcatar;
	@Column(column = "szVideoLabel")
	String szVideoLabel;
	@Column(column = "szCreateTime")
	String szCreateTime;
	@Column(column = "szThumbnail")
	String szThumbnail;
	@Column(column = "szReference")
	String szReference;
	@Column(column = "nPraise")
	int nPraise;
	@Column(column = "nShareNum")
	int nShareNum;
	@Column(column = "nFavoritesNum")
	int nFavoritesNum;
	@Column(column = "nCommentsNum")
	int nCommentsNum;
	@Column(column = "nVideoStatus")
	int nVideoStatus;
	@Column(column = "nVideoShare")
	int nVideoShare;
	@Column(column = "szSignature")
	String szSignature;

	public String getSzSignature() {
		return szSignature;
	}

	public void setSzSignature(String szSignature) {
		this.szSignature = szSignature;
	}

	public int getnVideoShare() {
		return nVideoShare;
	}

	public void setnVideoShare(int nVideoShare) {
		this.nVideoShare = nVideoShare;
	}

	public int getnVideoID() {
		return nVideoID;
	}

	public void setnVideoID(int nVideoID) {
		this.nVideoID = nVideoID;
	}

	public String getSzVideoName() {
		return szVideoName;
	}

	public void setSzVideoName(String szVideoName) {
		this.szVideoName = szVideoName;
	}

	public int getnOwnerID() {
		return nOwnerID;
	}

	public void setnOwnerID(int nOwnerID) {
		this.nOwnerID = nOwnerID;
	}

	public String getSzOwnerName() {
		return szOwnerName;
	}

	public void setSzOwnerName(String szOwnerName) {
		this.szOwnerName = szOwnerName;
	}

	public String getSzAcatar() {
		return szAcatar;
	}

	public void setSzAcatar(String szAcatar) {
		this.szAcatar = szAcatar;
	}

	public String getSzVideoLabel() {
		return szVideoLabel;
	}

	public void setSzVideoLabel(String szVideoLabel) {
		this.szVideoLabel = szVideoLabel;
	}

	public String getSzCreateTime() {
		return szCreateTime;
	}

	public void setSzCreateTime(String szCreateTime) {
		this.szCreateTime = szCreateTime;
	}

	public String getSzThumbnail() {
		return szThumbnail;
	}

	public void setSzThumbnail(String szThumbnail) {
		this.szThumbnail = szThumbnail;
	}

	public String getSzReference() {
		return szReference;
	}

	public void setSzReference(String szReference) {
		this.szReference = szReference;
	}

	public int getnPraise() {
		return nPraise;
	}

	public void setnPraise(int nPraise) {
		this.nPraise = nPraise;
	}

	public int getnShareNum() {
		return nShareNum;
	}

	public void setnShareNum(int nShareNum) {
		this.nShareNum = nShareNum;
	}

	public int getnFavoritesNum() {
		return nFavoritesNum;
	}

	public void setnFavoritesNum(int nFavoritesNum) {
		this.nFavoritesNum = nFavoritesNum;
	}

	public int getnCommentsNum() {
		return nCommentsNum;
	}

	public void setnCommentsNum(int nCommentsNum) {
		this.nCommentsNum = nCommentsNum;
	}

	public int getnVideoStatus() {
		return nVideoStatus;
	}

	/**
	 * nVideoStatus is the one field the SoapObject constructor takes from its argument rather than
	 * the response. This setter and setProperty index 13 are the other ways to change it.
	 */
	public void setnVideoStatus(int nVideoStatus) {
		this.nVideoStatus = nVideoStatus;
	}

	/**
	 * For the ORM, which makes each row with this constructor and then sets the columns.
	 */
	public VDCVideoInfo() {
	}

	/**
	 * Takes all sixteen fields, including the two outside the KvmSerializable index range, and
	 * stores them as given with no StringUtils.deleteString step.
	 */
	public VDCVideoInfo(int nVideoID, String szVideoName, int nOwnerID,
			String szOwnerName, String szAcatar, String szVideoLabel,
			String szCreateTime, String szThumbnail, String szReference,
			int nPraise, int nShareNum, int nFavoritesNum, int nCommentsNum,
			int nVideoStatus, int nVideoShare, String szSignature) {
		super();
		this.nVideoID = nVideoID;
		this.szVideoName = szVideoName;
		this.nOwnerID = nOwnerID;
		this.szOwnerName = szOwnerName;
		this.szAcatar = szAcatar;
		this.szVideoLabel = szVideoLabel;
		this.szCreateTime = szCreateTime;
		this.szThumbnail = szThumbnail;
		this.szReference = szReference;
		this.nPraise = nPraise;
		this.nShareNum = nShareNum;
		this.nFavoritesNum = nFavoritesNum;
		this.nCommentsNum = nCommentsNum;
		this.nVideoStatus = nVideoStatus;
		this.nVideoShare = nVideoShare;
		this.szSignature = szSignature;
	}

	/**
	 * Every property first passes through StringUtils.deleteString, and numeric ones are then
	 * parsed with Integer.valueOf. A value that is not a decimal integer after that step throws
	 * NumberFormatException, and no object is built. nVideoStatus is not read from the response;
	 * it takes aStatus, so a caller passing 2 gets status 2 whatever the service sent.
	 */
	public VDCVideoInfo(SoapObject soap, int aStatus) {
		this.nVideoID = Integer.valueOf(StringUtils.deleteString(soap
				.getPropertyAsString("nVideoID")));
		this.szVideoName = StringUtils.deleteString(soap
				.getPropertyAsString("szVideoName"));
		this.nOwnerID = Integer.valueOf(StringUtils.deleteString(soap
				.getPropertyAsString("nOwnerID")));
		this.szOwnerName = StringUtils.deleteString(soap
				.getPropertyAsString("szOwnerName"));
		this.szAcatar = StringUtils.deleteString(soap
				.getPropertyAsString("szAcatar"));
		this.szVideoLabel = StringUtils.deleteString(soap
				.getPropertyAsString("szVideoLabel"));
		this.szCreateTime = StringUtils.deleteString(soap
				.getPropertyAsString("szCreateTime"));
		this.szThumbnail = StringUtils.deleteString(soap
				.getPropertyAsString("szThumbnail"));
		this.szReference = StringUtils.deleteString(soap
				.getPropertyAsString("szReference"));
		this.nPraise = Integer.valueOf(StringUtils.deleteString(soap
				.getPropertyAsString("nPraise")));
		this.nShareNum = Integer.valueOf(StringUtils.deleteString(soap
				.getPropertyAsString("nShareNum")));
		this.nFavoritesNum = Integer.valueOf(StringUtils.deleteString(soap
				.getPropertyAsString("nFavoritesNum")));
		this.nCommentsNum = Integer.valueOf(StringUtils.deleteString(soap
				.getPropertyAsString("nCommentsNum")));
		this.nVideoStatus = aStatus;
		this.nVideoShare = Integer.valueOf(StringUtils.deleteString(soap
				.getPropertyAsString("nVideoShare")));
		this.szSignature = StringUtils.deleteString(soap
				.getPropertyAsString("szSignature"));
	}

	/**
	 * Serves indices 0 to 13 in the same order as getPropertyInfo and setProperty. The counters
	 * come back boxed as Integer, and any other index, such as 14, returns null.
	 */
	@Override
	public Object getProperty(int index) {
		Object obj = null;
		switch (index) {
		case 0:
			obj = this.nVideoID;
			break;
		case 1:
			obj = this.szVideoName;
			break;
		case 2:
			obj = this.nOwnerID;
			break;
		case 3:
			obj = this.szOwnerName;
			break;
		case 4:
			obj = this.szAcatar;
			break;
		case 5:
			obj = this.szVideoLabel;
			break;
		case 6:
			obj = this.szCreateTime;
			break;
		case 7:
			obj = this.szThumbnail;
			break;
		case 8:
			obj = this.szReference;
			break;
		case 9:
			obj = this.nPraise;
			break;
		case 10:
			obj = this.nShareNum;
			break;
		case 11:
			obj = this.nFavoritesNum;
			break;
		case 12:
			obj = this.nCommentsNum;
			break;
		case 13:
			obj = this.nVideoStatus;
			break;
		}
		return obj;
	}

	/**
	 * ksoap2 walks indices from 0 to this count minus one, so 14 stops at nVideoStatus. Raising
	 * the count without adding cases would give null values and unfilled PropertyInfo entries.
	 */
	@Override
	public int getPropertyCount() {
		return 14;
	}

	/**
	 * Gives each index its wire name and type. The names match those the SoapObject constructor
	 * reads, and an index outside 0 to 13 leaves info unchanged.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "nVideoID";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "szVideoName";
			break;
		case 2:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "nOwnerID";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "szOwnerName";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "szAcatar";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "szVideoLabel";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "szCreateTime";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "szThumbnail";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "szReference";
			break;
		case 9:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "nPraise";
			break;
		case 10:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "nShareNum";
			break;
		case 11:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "nFavoritesNum";
			break;
		case 12:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "nCommentsNum";
			break;
		case 13:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "nVideoStatus";
			break;
		}
	}

	/**
	 * Converts through value.toString(), so for index 9 an Integer 12 and the text "12" both set
	 * nPraise to 12. A null value throws NullPointerException, non-numeric text for an int slot
	 * throws NumberFormatException, and indices outside 0 to 13 are ignored. Unlike the SoapObject
	 * constructor, no StringUtils.deleteString step runs here.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			this.nVideoID = Integer.parseInt(value.toString());
			break;
		case 1:
			this.szVideoName = value.toString();
			break;
		case 2:
			this.nOwnerID = Integer.parseInt(value.toString());
			break;
		case 3:
			this.szOwnerName = value.toString();
			break;
		case 4:
			this.szAcatar = value.toString();
			break;
		case 5:
			this.szVideoLabel = value.toString();
			break;
		case 6:
			this.szCreateTime = value.toString();
			break;
		case 7:
			this.szThumbnail = value.toString();
			break;
		case 8:
			this.szReference = value.toString();
			break;
		case 9:
			this.nPraise = Integer.parseInt(value.toString());
			break;
		case 10:
			this.nShareNum = Integer.parseInt(value.toString());
			break;
		case 11:
			this.nFavoritesNum = Integer.parseInt(value.toString());
			break;
		case 12:
			this.nCommentsNum = Integer.parseInt(value.toString());
			break;
		case 13:
			this.nVideoStatus = Integer.parseInt(value.toString());
			break;
		}
	}

	/**
	 * These short getters read the same fields as the accessors above, so either form returns
	 * identical values; for example, getUserAvatar reads szAcatar, as getSzAcatar does.
	 */
	public int getId() {
		return this.nVideoID;
	}

	public String getName() {
		return this.szVideoName;
	}

	public String getOwnerName() {
		return this.szOwnerName;
	}

	public String getUserAvatar() {
		return this.szAcatar;
	}

	public String getLabel() {
		return this.szVideoLabel;
	}

	public String getCreateTime() {
		return this.szCreateTime;
	}

	public String getThumbNail() {
		return this.szThumbnail;
	}

	public String getReference() {
		return this.szReference;
	}

	public int getPraise() {
		return this.nPraise;
	}

	public int getShareNum() {
		return this.nShareNum;
	}

	public int getFavoriteNum() {
		return this.nFavoritesNum;
	}

	public int getCommentNum() {
		return this.nCommentsNum;
	}

	public int getStatus() {
		return this.nVideoStatus;
	}
}
