/*
 * Result carries the outcome of a synchronisation step: success with an optional item list, or
 * failure with an error code and message.
 */
package com.valnovel.notebook.synchronize;

import java.util.List;

public class Listeners
{
	public static class Result<T>
	{
		public boolean	success;
		public int		errCode;
		public String	errMsg;
		public List<T>	list;

		public Result()
		{
			success = true;
		}

		public Result(List<T> list)
		{
			success = true;
			this.list = list;
		}

		/**
		 * success is not assigned here, so it keeps Java's default false and toString prints the
		 * error code and message.
		 */
		public Result(int errCode, String errMsg)
		{
			this.errCode = errCode;
			this.errMsg = errMsg;
		}

		@Override
		public String toString()
		{
			if (success)
				return "成功";
			else
				return String.format("失败：错误码：%d, %s", errCode, errMsg);
		}
	}
}
