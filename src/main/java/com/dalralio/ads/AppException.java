/*
 * Serves two roles: an exception type whose static factories sort a caught exception into a TYPE_*
 * category and append it to errorlog.txt under external storage, and a process-wide
 * uncaught-exception handler reached through getAppExceptionHandler. Every factory goes through
 * the private constructor, which sets type and code and then writes the log, so merely creating
 * one touches the disk. The handler only takes effect after init, and it writes each crash to
 * unCaught.log and errorlog.txt before passing it on.
 */
package com.dalralio.ads;

import android.content.Context;
import android.os.Environment;

import com.dalralio.ads.utils.LogUtil;
import com.dalralio.ads.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.http.HttpException;

public class AppException extends Exception implements Thread.UncaughtExceptionHandler {

	/**
	 * Compile-time switch read only by init.
	 */
	private static final boolean Debug = true;
	
	/**
	 * Category codes returned by getType. Only http(int) sets a code other than 0; every other
	 * factory passes 0.
	 */
	public final static byte TYPE_NETWORK = 0x01;
	public final static byte TYPE_SOCKET = 0x02;
	public final static byte TYPE_HTTP_CODE = 0x03;
	public final static byte TYPE_HTTP_ERROR = 0x04;
	public final static byte TYPE_XML = 0x05;
	public final static byte TYPE_IO = 0x06;
	public final static byte TYPE_RUN = 0x07;

	/**
	 * Lazily created singleton used as the default uncaught handler. It is built with the
	 * no-argument constructor, so it writes no log on creation.
	 */
	private static AppException instance;
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private int code;
	private byte type;
	
	private AppException() {
	}

	
	/**
	 * Both the handler install and mContext depend on Debug. When Debug is false, mContext stays
	 * null for uncaughtException. The handler installed before this one gets each exception after
	 * it is logged.
	 */
	public void init(Context ctx) {
		if(Debug) {
			// Skipping the capture when this is already the default keeps a second init call from
			// setting mDefaultHandler to itself, which would make uncaughtException call itself
			// without end.
			if (Thread.getDefaultUncaughtExceptionHandler() != this) {
				mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			}
			Thread.setDefaultUncaughtExceptionHandler(this);
			mContext = ctx;
		}
	}
	
	/**
	 * Fields are assigned before saveErrorLog so that a null excp, as from http(int), logs this
	 * type and code instead of a stack trace.
	 */
	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
		
		saveErrorLog(excp);
	}

	public int getCode() {
		return this.code;
	}	
	
	public int getType() {
		return this.type;
	}
	
	/**
	 * Appends a dated separator plus either the stack trace or the type/code line to errorlog.txt,
	 * creating the directory and file first. Any failure is printed and swallowed, so building an
	 * exception never throws from here.
	 */
	public void saveErrorLog(Exception excp) {
		String errorlog = "/errorlog.txt";
		String savePath = "";
		String logFilePath = "";
		FileWriter fw = null;
		PrintWriter pw = null;
		try {
			savePath = Environment.getExternalStorageDirectory().toString()+"/" + AppConst.LOGTEXT_DIR;
			logFilePath = savePath + errorlog;
			// 判断是否存在目录，没有就创建它
			File saveFilePath = new File(savePath);
			if (!saveFilePath.exists()) {
				saveFilePath.mkdirs();
			}

			// 判断是否存在文件，没有就创建它
			File logFile = new File(logFilePath);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}

			// 打开文件
			fw = new FileWriter(logFile, true);
			pw = new PrintWriter(fw);

			pw.println("--------------------" + (new Date().toLocaleString())
					+ "---------------------");
			if (excp == null) {
				pw.println("AppException type " + type + " code " + code);
			} else {
				excp.printStackTrace(pw);
			}
			// The finally block closes the writers too, covering the case where an exception
			// skipped these calls.
			pw.close();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	
	/**
	 * Same logging path as saveErrorLog, for a Throwable from the uncaught handler; a null
	 * argument writes nothing.
	 */
	public void saveUncaught(Throwable excp) {
		String errorlog = "/errorlog.txt";
		String savePath = "";
		String logFilePath = "";
		FileWriter fw = null;
		PrintWriter pw = null;
		try {
			if(excp != null)
			{
				savePath = Environment.getExternalStorageDirectory().toString()+"/" + AppConst.LOGTEXT_DIR;
				logFilePath = savePath + errorlog;
				// 判断是否存在目录，没有就创建它
				File saveFilePath = new File(savePath);
				if (!saveFilePath.exists()) {
					saveFilePath.mkdirs();
				}
	
				// 判断是否存在文件，没有就创建它
				File logFile = new File(logFilePath);
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
	
				// 打开文件
				fw = new FileWriter(logFile, true);
				pw = new PrintWriter(fw);
	
				pw.println("--------------------" + (new Date().toLocaleString())
						+ "---------------------");
				excp.printStackTrace(pw);
				pw.close();
				fw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	
	
	
	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}
	
	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}
	
	public static AppException socket(Exception e) {
		return new AppException(TYPE_SOCKET, 0, e);
	}
	
	public static AppException io(Exception e) {
		// UnknownHostException and ConnectException are themselves IOExceptions, so they must be
		// tested first. For example, a SocketTimeoutException falls through to TYPE_IO and a
		// non-IO exception to TYPE_RUN.
		if(e instanceof UnknownHostException || e instanceof ConnectException) {
			return new AppException(TYPE_NETWORK, 0, e);
		}
		else if(e instanceof IOException) {
			return new AppException(TYPE_IO, 0, e);
		}
		
		return run(e);
	}
	
	public static AppException xml(Exception e) {
		return new AppException(TYPE_XML, 0, e);
	}

	public static AppException network(Exception e) {
		// ConnectException extends SocketException, so this test must precede the socket branch.
		// Any other SocketException becomes TYPE_SOCKET, and anything unmatched falls back to
		// TYPE_HTTP_ERROR.
		if(e instanceof UnknownHostException || e instanceof ConnectException) {
			return new AppException(TYPE_NETWORK, 0, e);
		}
		else if(e instanceof HttpException) {
			return http(e);
		}
		else if(e instanceof SocketException) {
			return socket(e);
		}
		return http(e);
	}
	
	
	public static AppException run(Exception e) {
		return new AppException(TYPE_RUN, 0, e);
	}

	//app异常处理类的唯一实例
	public synchronized static AppException getAppExceptionHandler()
	{
		// Runs under the class lock, so threads making the first call at the same time still share
		// one instance.
		if(instance == null) {
			instance = new AppException();
		}
		
		return instance;
	}
/**
 * Records to unCaught.log, appends the stack trace to errorlog.txt, then hands the exception to
 * the handler installed before, which ends the process.
 */
@Override
public void uncaughtException(Thread thread,Throwable ex)
{
		LogUtil.record("unCaught.log", "uncaughtException!!! ");
		LogUtil.record("unCaught.log", "                     in version:    "+ Utils.getVersion(mContext));
		if (ex != null)
		{
			saveUncaught(ex);
		} else
		{
			LogUtil.record("unCaught.log", "NULL ex in uncaughtException");
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Builds a crash report only when an exception and the application instance both exist. The
	 * report string is only logged, and the boolean says whether that happened.
	 */
	private boolean handleException(Throwable ex)
	{
		if (ex != null)
		{
			Context context = SqAdApplication.getInstance();
			if (context != null)
			{
				getCrashReport(context, ex);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds a message line followed by one line per stack frame, and returns "" when either
	 * argument is null.
	 */
	private String getCrashReport(Context context,Throwable ex)
	{
		if (context != null && ex != null)
		{
			LogUtil.logE("getCrashReport" + ex.getMessage() + "\n");
			StringBuffer exceptionStr = new StringBuffer();
			exceptionStr.append("Exception: " + ex.getMessage() + "\n");
			StackTraceElement elements[] = ex.getStackTrace();
			for (int i = 0; i < elements.length; i++)
			{
				exceptionStr.append(elements[i].toString() + "\n");
			}

			LogUtil.logE("Details: \n" + exceptionStr.toString() + "\n");
			return exceptionStr.toString();
		} else
		{
			return "";
		}
	}
	


}
