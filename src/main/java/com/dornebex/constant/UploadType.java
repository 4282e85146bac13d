/*
 * Integer codes, 101 through 105, one for each kind of role event to upload.
 */
package com.dornebex.constant;

/**
 * @TITLE UploadType.java
 * @DESCRIPTION 上传角色类型
 */
public class UploadType {
	public static int CREATEROLE = 101;
	public static int ENTERGAME = 102;
	public static int LEVELUP = 103;
	public static int EXITGAME = 104;
	public static int TUTORIAL = 105;
}
