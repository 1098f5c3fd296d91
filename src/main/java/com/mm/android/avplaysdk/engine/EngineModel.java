/*
 * Runs one worker thread that moves data from each play group's index into its player through a
 * native engine, shared by all players as a lazily created singleton. notifySendData queues a send
 * message for a player, adding none if one for that player is already waiting, so repeated
 * notifications collapse into one send. The thread takes messages in order, looks up the PlayGroup
 * whose player matches, calls DHPlayer.sendData and reacts to its result. start creates the native
 * engine and thread once; stop posts an exit message, joins the thread and destroys the engine.
 * The group list and the message queue are shared between callers and the thread, each guarded by
 * locking on itself.
 */
package com.mm.android.avplaysdk.engine;

import com.mm.android.avplaysdk.AVPlayer;
import com.mm.android.avplaysdk.nativeplayer.DHPlayer;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class EngineModel 
{
	/**
	 * A send message asks for data for one player; an exit message ends the worker loop.
	 */
	enum MSG_TYPE
	{
		MSG_TYPE_SEND_DATA,
		MSG_TYPE_EXIT
	}
	
	class EngineMessage
	{		
		AVPlayer playerFrom = null;
		MSG_TYPE eMsgType = MSG_TYPE.MSG_TYPE_EXIT;
	}
	
	class EngineThread implements Runnable
	{
		@Override
		public void run() 
		{
			// The loop ends on an exit message or when m_bStop is set.
			while(!m_bStop)
			{
				EngineMessage engineMsg = null;
				try 
				{
					engineMsg = m_msgBlockQueue.take();
				} 
				catch (InterruptedException e) 
				{	
					e.printStackTrace();
				}
				
				if (engineMsg.eMsgType == MSG_TYPE.MSG_TYPE_EXIT)
					break;
				
				// A message for a player with no registered group is dropped.
				PlayGroup playGroup = getPlayGroup(engineMsg.playerFrom); 
				if (playGroup != null)
				{			
					long indexer = playGroup.getDataSource().getIndexer().getIndexer();
					int nRetValue = DHPlayer.sendData(m_nativeEngine, 
							indexer, playGroup.getPlayer().getNativePlayer(), SEND_DATA_MIN_THRESHOLD);
					// When the index has no more data, the source is told the time left in it, so
					// it reads on. When the player's list is full, any pending messages for that
					// player are dropped.
					if (DHPlayer.SEND_DATA_NO_MORE_DATA == nRetValue)
					{
						//正常返回，需要通知输入剩余值
						playGroup.getDataSource().notifyInputData(DHPlayer.getIndexRemainTime(indexer));
					}
					
					if (DHPlayer.SEND_DATA_LIST_FULL == nRetValue)
					{
						//异常返回，需要删除EngineMsg成员
						removeEngineMsg(playGroup.getPlayer());
					}
				}
			}
		}
		
		/**
		 * Players are matched by reference, not by equals.
		 */
		private PlayGroup getPlayGroup(AVPlayer player)
		{
			synchronized (m_listPlayGroup)
			{
				for (PlayGroup playGroup : m_listPlayGroup)
				{
					if (playGroup.getPlayer() == player)
					{
						return playGroup;
					}
				}
			}
			return null;
		}
		
		private void removeEngineMsg(AVPlayer player)
		{
			// The queue is locked so notifySendData cannot add messages while matching ones are
			// removed.
			synchronized (m_msgBlockQueue)
			{
				for (EngineMessage engineMsg : m_msgBlockQueue)
				{
					if (engineMsg.playerFrom == player)
					{
						m_msgBlockQueue.remove(engineMsg);
					}
				}
			}
		}
	}

	/**
	 * Passed on every sendData call.
	 */
	public static int SEND_DATA_MIN_THRESHOLD = 500;
	
	/**
	 * Lock object for creating the singleton.
	 */
	private static byte[]          m_engineLock  = new byte[0];
	private static EngineModel     m_engineModel = null;
	private long                   m_nativeEngine = 0L;
	/**
	 * Stays true until start launches the thread; stop uses it so a second call does nothing and
	 * returns false.
	 */
	private boolean                m_bStop = true;
	private Thread                 m_engineThread = null;
	private BlockingQueue<EngineMessage> m_msgBlockQueue = null;
	private LinkedList<PlayGroup>  m_listPlayGroup = null;
	/**
	 * Makes start return true at once when the engine already runs; it is read and set in separate
	 * locked blocks.
	 */
	private boolean                m_bInitilize = false;
	private byte[]                 m_initLock = new byte[0];
	
	
	private EngineModel()
	{
		m_msgBlockQueue = new LinkedBlockingQueue<EngineMessage>();
		m_listPlayGroup = new LinkedList<PlayGroup>();
	}
	
	/**
	 * Creates the instance on first use, checking again under the lock so two threads cannot both
	 * create it.
	 */
	public static EngineModel instance()
	{
		if (m_engineModel == null)
		{
			synchronized (m_engineLock)
			{
				if (m_engineModel == null)
				{
					m_engineModel = new EngineModel();
				}
			}
		}
		
		return m_engineModel;
	}
	
	/*****************************************************************************
	 *  【启动数据发送引擎】
	 *  @param   nMinThreshold	引擎的最小起播缓冲值
	 *  @return  boolean    true 成功, false 失败.
	 *****************************************************************************/
	@SuppressWarnings("static-access")
	public boolean start(long nMinThreshold)
	{		
		synchronized (m_initLock)
		{
			if (m_bInitilize == true)
			{
				return true;
			}
		}
		
		// If the native engine cannot be created, no thread starts and start can be called again.
		m_nativeEngine = DHPlayer.createEngine(nMinThreshold);		
		if (0L == m_nativeEngine)
			return false;
		
		m_bStop = false;
		m_engineThread = new Thread(new EngineThread());
		m_engineThread.start();
		
		synchronized (m_initLock)
		{
			m_bInitilize = true;
		}
		
		return true;
	}
	
	/*****************************************************************************
	 *  【停止数据发送引擎】
	 *  @return  boolean    true 成功, false 失败.
	 *****************************************************************************/
	public boolean stop()
	{
		// The exit message wakes the thread blocked in take(), and join waits for it before the
		// native engine is destroyed; messages the thread left queued are dropped. Groups are
		// cleared, and start may create the engine again, only if the destroy succeeds.
		if (m_bStop == false)
		{
			// Set before the exit message is posted, so the loop check also ends the thread.
			m_bStop = true;
			
			notifyStop();
			
			try 
			{
				m_engineThread.join();
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			m_msgBlockQueue.clear();
			
			boolean bRetValue = DHPlayer.destroyEngine(m_nativeEngine);
			if (bRetValue)
			{
				m_nativeEngine = 0L;
				
				removeAllPlayGroup();
				
				synchronized (m_initLock)
				{
					m_bInitilize = false;
				}
				
				return true;
			}
		}
		
		return false;
	}
	
	/*****************************************************************************
	 *  【增加回放通道】
	 *  @param   playGroup
	 *****************************************************************************/
	public void addPlayGroup(PlayGroup playGroup)
	{
		synchronized (m_listPlayGroup)
		{
			m_listPlayGroup.add(playGroup);
		}
	}
	
	/*****************************************************************************
	 *  【删除回放通道】
	 *  @param   playGroup
	 *****************************************************************************/
	public void removePlayGroup(PlayGroup playGroup)
	{
		synchronized (m_listPlayGroup)
		{
			m_listPlayGroup.remove(playGroup);
		}
	}
	
	private void removeAllPlayGroup()
	{
		synchronized (m_listPlayGroup)
		{
			m_listPlayGroup.clear();
		}
	}
	
	public void notifySendData(AVPlayer player)
	{
		boolean bAlreadyExist = false;
		
		synchronized (m_msgBlockQueue)
		{
			// Repeated notifications for one player collapse into the single waiting message.
			for (EngineMessage engineMsg : m_msgBlockQueue)
			{
				if (engineMsg.playerFrom == player)
				{
					bAlreadyExist = true;
					break;
				}
			}
			
			if (bAlreadyExist == false)	
			{
				EngineMessage engineMsg = new EngineMessage();
				engineMsg.playerFrom = player;
				engineMsg.eMsgType = MSG_TYPE.MSG_TYPE_SEND_DATA;
				
				m_msgBlockQueue.add(engineMsg);
			}
		}
	}
	
	private void notifyStop()
	{
		synchronized (m_msgBlockQueue)
		{
			EngineMessage engineMsg = new EngineMessage();
			// The exit message carries no player.
			engineMsg.playerFrom = null;
			engineMsg.eMsgType = MSG_TYPE.MSG_TYPE_EXIT;
			
			m_msgBlockQueue.add(engineMsg);
		}
	}
}
