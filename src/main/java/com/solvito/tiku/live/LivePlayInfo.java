/*
 * Serializable bean for one live course, passed between screens as an Intent extra, as
 * LiveRemindDialog does under "liveinfo". Fields are plain getter and setter pairs, and only
 * mOrderDay has a non-null default. Equality and hashing use mCourseID alone, so two objects
 * loaded separately for the same course compare equal and act as the same key in hash sets and
 * maps.
 */
package com.solvito.tiku.live;

import java.io.Serializable;

/**
 * 一节直播课
 */
public class LivePlayInfo implements Serializable {

	/**
	 * A fixed id keeps serialized instances readable after the class is recompiled with compatible
	 * changes, instead of failing on a computed-id mismatch.
	 */
	private static final long serialVersionUID = 1L;

	private String mDomain;
	/**
	 * The start and end values are stored as given; nothing here checks that start precedes end.
	 */
	private long mDataStartTime;
	private long mDataEndTime;
	private String mJoinpwd;
	private String mLiveUrl;
	private String mNumber;
	private String mShortSlogan;
	private String mSubjectName;
	/**
	 * Kept as a string, separate from the long start and end fields; this class does not keep them
	 * consistent.
	 */
	private String mPlayTime;
	private String mTeacherName;
	private String mUrlPhoto;
	/**
	 * Defaults to an empty string, so getOrderDay returns non-null unless a caller sets null.
	 */
	private String mOrderDay = "";
	private int mPlayState;
	private int mCourseID;
	private int mBookingNum;
	private int mLimitBookingNum;
	/**
	 * Stored independently of mBookingNum and mLimitBookingNum and not derived here; for example,
	 * a limit of 100 with 40 booked does not set it to 60.
	 */
	private int mRemainBookingNum;
	/**
	 * These three flags are ints rather than booleans, and this class attaches no meaning to their
	 * values.
	 */
	private int mIsShowBookingNum;
	private int mIsBookingJoinRoom;
	private int mIsBooking;
	/**
	 * Price is a double and is passed through unchanged.
	 */
	private double mCoursePrice;
	private boolean mVodLive;
	private boolean mOpenWebAndroid;
	private boolean mDefauleShowVideo;
	private boolean mLastLine;

	public String getDomain() {
		return mDomain;
	}

	public void setDomain(String domain) {
		this.mDomain = domain;
	}

	public long getDataStartTime() {
		return mDataStartTime;
	}

	public void setDataStartTime(long dataStartTime) {
		this.mDataStartTime = dataStartTime;
	}

	public long getDataEndTime() {
		return mDataEndTime;
	}

	public void setDataEndTime(long dataEndTime) {
		this.mDataEndTime = dataEndTime;
	}

	public String getJoinpwd() {
		return mJoinpwd;
	}

	public void setJoinpwd(String joinpwd) {
		this.mJoinpwd = joinpwd;
	}

	public String getLiveUrl() {
		return mLiveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.mLiveUrl = liveUrl;
	}

	public String getNumber() {
		return mNumber;
	}

	public void setNumber(String number) {
		this.mNumber = number;
	}

	public String getShortSlogan() {
		return mShortSlogan;
	}

	public void setShortSlogan(String shortSlogan) {
		this.mShortSlogan = shortSlogan;
	}

	public String getSubjectName() {
		return mSubjectName;
	}

	public void setSubjectName(String subjectName) {
		this.mSubjectName = subjectName;
	}

	public String getPlayTime() {
		return mPlayTime;
	}

	public void setPlayTime(String playTime) {
		this.mPlayTime = playTime;
	}

	public String getTeacherName() {
		return mTeacherName;
	}

	public void setTeacherName(String teacherName) {
		this.mTeacherName = teacherName;
	}

	public String getUrlPhoto() {
		return mUrlPhoto;
	}

	public void setUrlPhoto(String urlPhoto) {
		this.mUrlPhoto = urlPhoto;
	}

	public String getOrderDay() {
		return mOrderDay;
	}

	public void setOrderDay(String orderDay) {
		this.mOrderDay = orderDay;
	}

	public int getPlayState() {
		return mPlayState;
	}

	public void setPlayState(int playState) {
		this.mPlayState = playState;
	}

	public int getCourseID() {
		return mCourseID;
	}

	public void setCourseID(int courseID) {
		this.mCourseID = courseID;
	}

	public int getBookingNum() {
		return mBookingNum;
	}

	public void setBookingNum(int bookingNum) {
		this.mBookingNum = bookingNum;
	}

	public int getLimitBookingNum() {
		return mLimitBookingNum;
	}

	public void setLimitBookingNum(int limitBookingNum) {
		this.mLimitBookingNum = limitBookingNum;
	}

	public int getRemainBookingNum() {
		return mRemainBookingNum;
	}

	public void setRemainBookingNum(int remainBookingNum) {
		this.mRemainBookingNum = remainBookingNum;
	}

	public int getIsShowBookingNum() {
		return mIsShowBookingNum;
	}

	public void setIsShowBookingNum(int isShowBookingNum) {
		this.mIsShowBookingNum = isShowBookingNum;
	}

	public int getIsBookingJoinRoom() {
		return mIsBookingJoinRoom;
	}

	public void setIsBookingJoinRoom(int isBookingJoinRoom) {
		this.mIsBookingJoinRoom = isBookingJoinRoom;
	}

	public int getIsBooking() {
		return mIsBooking;
	}

	public void setIsBooking(int isBooking) {
		this.mIsBooking = isBooking;
	}

	public double getCoursePrice() {
		return mCoursePrice;
	}

	public void setCoursePrice(double coursePrice) {
		this.mCoursePrice = coursePrice;
	}

	public boolean isVodLive() {
		return mVodLive;
	}

	public void setVodLive(boolean vodLive) {
		this.mVodLive = vodLive;
	}

	public boolean isOpenWebAndroid() {
		return mOpenWebAndroid;
	}

	public void setOpenWebAndroid(boolean openWebAndroid) {
		this.mOpenWebAndroid = openWebAndroid;
	}

	public boolean isDefauleShowVideo() {
		return mDefauleShowVideo;
	}

	public void setDefauleShowVideo(boolean defauleShowVideo) {
		this.mDefauleShowVideo = defauleShowVideo;
	}

	public boolean isLastLine() {
		return mLastLine;
	}

	public void setLastLine(boolean lastLine) {
		this.mLastLine = lastLine;
	}

	/** 同一节课: 每次加载列表都会新建对象, 按课程ID比较 */
	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null. Two objects with mCourseID 42 are equal even if every
		// other field differs.
		return o instanceof LivePlayInfo && ((LivePlayInfo) o).mCourseID == mCourseID;
	}

	@Override
	public int hashCode() {
		// Returns the course id itself, consistent with equals; changing mCourseID after inserting
		// into a hash set or map leaves the entry under its old hash.
		return mCourseID;
	}
}
