package vn.me.iwin.model;

/**
 * The player's profile record, read by command 40 sub 1 and sent whole by command 41. The old and
 * new passwords follow it only while changePassword is set. Friend and top lists fill only status.
 */
public final class AccountInfo {

	public String name;
	public byte gender;
	public short yearOfBirth;
	public String address;
	public String idNumber;
	public String status;
	public String phone;
	public byte provinceCode;
	public boolean changePassword;
	public String oldPassword;
	public String newPassword;
}
