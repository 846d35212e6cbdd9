package com.ralnoro.apps.citation.model.repository.adapter;

/**
 * Hears of changes to the repository (added, deleted, renamed, moved or changed entries) and of
 * the periodic time events (code {@link RepositoryChangeData#C_TIME_EVENT}).
 */
public interface RepositoryChangeInterface
{
  void updateCache(RepositoryChangeData change);

  void noticeTimeEvent(RepositoryChangeData change);
}
