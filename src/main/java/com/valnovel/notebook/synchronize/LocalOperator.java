package com.valnovel.notebook.synchronize;

import java.util.List;

/**
 * 本地数据库操作转换接口，分成几个具体的实现类来实现
 * <p>
 *
 * @see com.valnovel.notebook.synchronize.note.NoteLocalOperator
 * @see com.valnovel.notebook.synchronize.notebook.NotebookLocalOperator
 */
public interface LocalOperator<L extends LocalObject>
{
	/**
	 * 查询本地用户自上次同步后有哪些更新过的条目
	 *
	 * @param userId         查询本地用户
	 * @param modifyDateTime 上次同步时间
	 * @return 需要同步到服务器的条目列表，查询失败时返回null
	 */
	List<L> queryUpdateAfter(String userId, String modifyDateTime);

	/**
	 * 根据createDateTime与userId来查询本地某一个item
	 *
	 * @param userId         当前用户id
	 * @param createDateTime 该条目的创建时间
	 * @return 若成功，则返回对应item，否则返回null
	 */
	L queryCertainOne(String userId, String createDateTime);

	/**
	 * 根据createDateTime删除本地条目
	 *
	 * @return 删除成功返回true
	 */
	boolean delete(String createDateTime);
}
