package com.ralnoro.apps.tfm.process;

import com.ralnoro.apps.tfm.entity.ApprovalProcessData;
import com.ralnoro.apps.tfm.entity.ApproverData;
import com.ralnoro.apps.tfm.entity.ApproverHome;
import com.ralnoro.apps.tfm.entity.CompositeKey;
import com.ralnoro.apps.tfm.entity.FormApprovalStatusData;
import com.ralnoro.apps.tfm.entity.FormApprovalStatusHome;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The project approval review process.  Each process contains one or more reviewers.
 * Only reviewers will have approval status records created.  Reviewers can be users
 * and/or organizations.
 */
public class ReviewSequence
{
  protected ProcessNode processNode;
  protected OrganizationNode orgNode;

  protected ApprovalProcessData approvalProcessData;
  /**
   * Reviewers are kept in CompositeKey order of sequence and name. getReviewer and
   * getReviewerIndex count positions in this order, and a reviewer with an equal key replaces the
   * one already stored.
   */
  protected SortedMap reviewerMap;
  /**
   * Form approval status records are keyed by Integer form ID. The records here are what isLocked
   * inspects.
   */
  protected Map approvalStatusMap;

  public ReviewSequence(ProcessNode processNode, ApprovalProcessData approvalProcessData)
  {
    this.approvalProcessData = approvalProcessData;
    this.processNode = processNode;
    reviewerMap = new TreeMap();
    approvalStatusMap = new HashMap();
  }

  /**
   * Add reviewer.
   *
   * @param reviewer Reviewer can be user or organization.
   */
  public void add(Reviewer reviewer)
  {
    // Once any form has started the process, the add is silently ignored.
    if (!isLocked())
    {
      Integer sequence = new Integer(reviewer.getSequence());
      String name = reviewer.getName();
      CompositeKey key = new CompositeKey(sequence, name);
      reviewerMap.put(key, reviewer);
      // The reviewer count may have changed, so every status record is resized to the new count.
      resetStatus();
    }
  }

  /**
   * Add reviewer.
   *
   * @param approver Approver to be added.
   * @param sequence Sequence for approver.
   * @param type For U=user, N=organization node.
   */
  public Reviewer add(String approver, int sequence, String type)
  {
    Reviewer reviewer = null;
    if (!isLocked())
    {
      // When the process is locked, nothing is created or saved and null is returned.
      reviewer = createReviewer(approver, sequence, type);
      add(reviewer);
    }
    return reviewer;
  }

  /**
   * Create a form approval status record.
   */
  public FormApprovalStatusData createFormApprovalStatus(int formID, String userid)
  {
    // The new record is sized by the current reviewer count. Later adds and removes resize it
    // through resetStatus.
    int reviewerCount = reviewerMap.size();
    FormApprovalStatusHome fHome = processNode.getFormApprovalStatusHome();
    FormApprovalStatusData formStatus = (FormApprovalStatusData)fHome.create(getID(), formID, userid, reviewerCount);
    fHome.save();
    // A second record for the same form ID replaces the earlier one in the map.
    approvalStatusMap.put(new Integer(formID), formStatus);
    return formStatus;
  }

  /**
   * Create a reviewer.  Save data.
   */
  protected Reviewer createReviewer(String approver, int sequence, String type)
  {
    ApproverHome aHome = processNode.getApproverHome();
    // The approver record is saved at once, before the reviewer enters the map.
    ApproverData approverData = (ApproverData)aHome.create(getID(), approver, sequence, type);
    aHome.save();
    return new Reviewer(this, approverData);
  }

  /**
   * Get the administrator.
   */
  public String getAdministrator()
  {
    return approvalProcessData.budadmin;
  }

  /**
   * Get process data.
   */
  public ApprovalProcessData getApprovalProcess()
  {
    return approvalProcessData;
  }

  /**
   * Get the form approval status.
   */
  public FormApprovalStatusData getFormApprovalStatus(int formID)
  {
    return (FormApprovalStatusData)approvalStatusMap.get(new Integer(formID));
  }

  /**
   * Get status.
   */
  public Map getFormApprovalStatusMap()
  {
    return approvalStatusMap;
  }

  /**
   * Get process id.
   */
  public int getID()
  {
    return approvalProcessData.getID();
  }

  /**
   * Get organization id.
   */
  public String getOrganization()
  {
    return approvalProcessData.getOrganization();
  }

  public OrganizationNode getOrganizationNode()
  {
    // The lookup result is cached. A null result is looked up again on the next call.
    if (orgNode == null)
      orgNode = processNode.getStructure().getOrganization(getOrganization());
    return orgNode;
  }

  /**
   * Get process node.
   */
  public ProcessNode getProcess()
  {
    return processNode;
  }

  /**
   * Get reviewer.
   */
  public Reviewer getReviewer(int index)
  {
    // The index is 0-based in key order. A negative index or one at or past the count gives null.
    int reviewerIdx = 0;
    for (Iterator reviewerIter = getReviewers().values().iterator(); reviewerIter.hasNext();)
    {
      Reviewer reviewer = (Reviewer)reviewerIter.next();
      if (reviewerIdx == index)
        return reviewer;
      ++ reviewerIdx;
    }
    return null;
  }

  /**
   * Get reviewer index.
   */
  public int getReviewerIndex(String approver, int sequence)
  {
    // Stays -1 when no reviewer matches both the sequence and the name.
    int approverIndex = -1;
    int index = 0;
    for (Iterator reviewerIter = getReviewers().values().iterator(); reviewerIter.hasNext();)
    {
      Reviewer reviewer = (Reviewer)reviewerIter.next();
      if (reviewer.getSequence() == sequence && reviewer.getName().equals(approver))
      {
        approverIndex =  index;
        break;
      }
      ++ index;
    }
    return approverIndex;
  }

  /**
   * Get the reviewers.
   */
  public SortedMap getReviewers()
  {
    return reviewerMap;
  }

  /**
   * Test if process has been start by a form.  If start, the process is locked from changes.
   */
  public boolean isLocked()
  {
    boolean locked = false;
    for (Iterator iter = approvalStatusMap.values().iterator(); iter.hasNext();)
    {
      FormApprovalStatusData fasd = (FormApprovalStatusData)iter.next();
      if (fasd == null)
        continue;

      String status = fasd.getStatus();
      // A status that holds O or P and no X locks the process. For example "OP" locks but "OX"
      // does not.
      if (status.indexOf("X") == -1 && (status.indexOf("O") > -1 || status.indexOf("P") > -1))
      {
        locked = true;
        break;
      }
    }
    return locked;
  }

  /**
   * @param formNode the form
   * @param userName user to test
   * @return true if the user is a reviewer in the highest sequence
   */
  public boolean isUserInLastApproverSequence(FormNode formNode, String userName)
  {
    // MIN_VALUE marks that no reviewer has been seen yet.
    int maxSequence = Integer.MIN_VALUE;

    for (Iterator reviewerIter = getReviewers().values().iterator(); reviewerIter.hasNext();)
    {
      Reviewer reviewer = (Reviewer)reviewerIter.next();
      int sequence = reviewer.getSequence();
      if (maxSequence < sequence)
        maxSequence = sequence;
    }

    if (maxSequence == Integer.MIN_VALUE) // no reviewers
      return false;

   //check if user is part of last sequence of approver
    for (Iterator reviewerIter = getReviewers().values().iterator(); reviewerIter.hasNext();)
    {
      Reviewer reviewer = (Reviewer)reviewerIter.next();
      int sequence = reviewer.getSequence();
      if(maxSequence == sequence)
      {
    	  // For an organization reviewer this checks the organization's user set. For a user
    	  // reviewer it checks only the reviewer's own name.
    	  if(reviewer.getUsers().contains(userName))
    	  {
    		  return true;
    	  }
    	  	
      }
    }
    
    return false;
  }

  /**
   * Remove reviewer.
   */
  public boolean remove(Reviewer reviewer)
  {
    return removeReviewer(reviewer.getPrimaryKey());
  }

  /**
   * Remove reviewer.
   */
  public boolean remove(String approver, int sequence)
  {
    CompositeKey key = new CompositeKey(new Integer(sequence), approver);
    return removeReviewer(key);
  }

  protected boolean removeReviewer(Object reviewerKey)
  {
    Reviewer reviewer = null;
    if (!isLocked())
    {
      // The approver data is only flagged as removed. It is not deleted here.
      reviewer = (Reviewer)reviewerMap.remove(reviewerKey);
      if (reviewer != null)
      {
        ApproverData apData = reviewer.getApproverData();
        apData.setRemoved(true);
      }
      resetStatus();
    }
    return (reviewer != null);
  }

  /**
   * Reset approver status.
   */
  protected void resetStatus()
  {
    int approverCount = getReviewers().size();
    for (Iterator iter = approvalStatusMap.values().iterator(); iter.hasNext();)
    {
      FormApprovalStatusData fasd = (FormApprovalStatusData)iter.next();
      if (fasd != null)
        fasd.resetStatus(approverCount);
    }
  }

  /**
   * Set the administrator.
   */
  public void setAdministrator(String budadmin)
  {
    approvalProcessData.setAdministrator(budadmin);
  }

  /**
   * Set sequence.
   */
  public boolean updateSequence(Reviewer reviewer, int sequence)
  {
    if (!isLocked())
    {
      // The key includes the sequence, so the entry must be removed under the old key before the
      // sequence changes. Otherwise a stale entry would stay in the map.
      Object key = reviewer.getPrimaryKey();
      reviewerMap.remove(key);
      reviewer.setSequence(sequence);
      // The reviewer is stored again under its new key. The count is unchanged, so no status reset
      // is needed.
      reviewerMap.put(reviewer.getPrimaryKey(), reviewer);
    }
    return false;
  }
}
