package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.svcs.comments.client.CommentServiceInterface;

public class CommentServiceBean {

	private static CommentServiceInterface _commentService;

	/**
	 * Sets the shared comment service; null values are ignored.
	 */
	public void setCommentService(CommentServiceInterface svc) {
		// A null never clears an existing service.
		if (null == svc) return;

		synchronized(CommentServiceBean.class) {
			System.out.println("WRS: CommentService initialized");
			_commentService = svc;
		}
	}

	/**
	 * @return Returns the _commentService.
	 */
	public static CommentServiceInterface getCommentService() {
		synchronized(CommentServiceBean.class) {
			return _commentService;
		}
	}

	/**
	 * @return true if the comment service has been injected with a non-
	 * null value.
	 */
	public static synchronized boolean isInitialized() {
		return (_commentService != null);
	}

}
