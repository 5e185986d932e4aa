/*
 * Registration data that Gson writes as JSON under the keys named by each SerializedName
 * annotation; email and language can change after construction, the other fields only through the
 * constructor.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The data a new user registers with; sent as the section "user".
 */
public class SyvirelUserRegistrationData implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("email")
	private String email;

	@SerializedName("password")
	private String password;

	@SerializedName("firstname")
	private String firstname;

	@SerializedName("lastname")
	private String lastname;

	/**
	 * The constructor does not set this field, so it stays null until setLanguage is called; by
	 * default Gson leaves null fields out of its JSON.
	 */
	@SerializedName("language")
	private String language;

	public SyvirelUserRegistrationData(String email, String password, String firstname, String lastname) {
		this.email = email;
		this.password = password;
		this.firstname = firstname;
		this.lastname = lastname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
