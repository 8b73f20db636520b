/*
 * Mirrors one row of DbOperate's user table. Every text field starts as "", so a user returned by
 * findUserInfo from an empty table has no null strings. The four flags ismarriage, bear, car and
 * is_register start false. DbOperate copies each field to and from the column of the same name,
 * and all the getters and setters here are plain.
 */
package com.dalralio.ads.model;

/**
 * 用户信息: one row of the user table
 */
public class ModelUser {
	/**
	 * The field, its accessors and the column all use the upper-case spelling UUID, so getUUID and
	 * setUUID line up with the column read in findUserInfo.
	 */
	String UUID = "";
	String money = "";
	String points = "";
	String nickname = "";
	String sex = "";
	String age = "";
	String location = "";
	String address = "";
	String mobile = "";
	String hobby = "";
	String edu = "";
	String income = "";
	/**
	 * The flags are stored by DbOperate as 1 or 0, and findUserInfo turns them back into booleans
	 * by comparing with 1. A missing row leaves them false.
	 */
	boolean ismarriage;
	boolean bear;
	String job = "";
	String officeAddress = "";
	boolean car;
	/**
	 * birthday, signdate and binddate are plain text; nothing here parses or checks a date format.
	 */
	String birthday = "";
	String signdate = "";
	String binddate = "";
	String profession = "";
	/**
	 * province, city and district hold whatever text the caller sets; nothing here ties them to
	 * the region table's codes.
	 */
	String province = "";
	String city = "";
	String district = "";
	String cartype = "";
	/**
	 * userValues leaves is_register out, so updateUserInfo never changes the stored flag. Only
	 * insertUserInfo and updateUserIsRegister write it.
	 */
	boolean is_register;

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getEdu() {
		return edu;
	}

	public void setEdu(String edu) {
		this.edu = edu;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public boolean isIsmarriage() {
		return ismarriage;
	}

	public void setIsmarriage(boolean ismarriage) {
		this.ismarriage = ismarriage;
	}

	public boolean isBear() {
		return bear;
	}

	public void setBear(boolean bear) {
		this.bear = bear;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getOfficeAddress() {
		return officeAddress;
	}

	public void setOfficeAddress(String officeAddress) {
		this.officeAddress = officeAddress;
	}

	public boolean isCar() {
		return car;
	}

	public void setCar(boolean car) {
		this.car = car;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSigndate() {
		return signdate;
	}

	public void setSigndate(String signdate) {
		this.signdate = signdate;
	}

	public String getBinddate() {
		return binddate;
	}

	public void setBinddate(String binddate) {
		this.binddate = binddate;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCartype() {
		return cartype;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	public boolean isIs_register() {
		return is_register;
	}

	public void setIs_register(boolean is_register) {
		this.is_register = is_register;
	}
}
