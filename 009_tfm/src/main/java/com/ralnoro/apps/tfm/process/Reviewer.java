/*
 * Wraps one approver record as a reviewer within a review sequence. The type "U" marks a user
 * reviewer and "N" an organization reviewer. Both identity and ordering come from a key built from
 * the current sequence number and name, which `ReviewSequence` uses to keep reviewers sorted. For
 * organization reviewers the organization node is looked up lazily in the process structure; its
 * user set then stands in for the reviewer's users.
 */
package com.ralnoro.apps.tfm.process;

import com.ralnoro.apps.tfm.entity.ApproverData;
import com.ralnoro.apps.tfm.entity.CompositeKey;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A wrapper for approver data.
 */
public class Reviewer implements Comparable
{
  public static final String USER_TYPE = "U";
  public static final String NODE_TYPE = "N";

  protected OrganizationNode orgNode;
  protected ReviewSequence sequence;
  protected ApproverData approverData;

  protected boolean orgType;

  /**
   * The type must be non-null here. `orgType` is fixed at construction, so a later change to the
   * approver's type does not alter `isOrganizationReviewer`.
   */
  public Reviewer(ReviewSequence sequence, ApproverData approverData)
  {
    this.sequence = sequence;
    this.approverData = approverData;
    orgType = getType().equals(NODE_TYPE);
  }

  /*
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  public int compareTo(Object obj)
  {
    if (obj instanceof Reviewer)
    {
      // Ordering is delegated to the sequence-and-name composite key, so reviewers compare the
      // same way `ReviewSequence` sorts its map.
      Comparable primaryKey = ((Reviewer)obj).getPrimaryKey();
      return getPrimaryKey().compareTo(primaryKey);
    }
    return -1;
  }

  /**
   * Get approver.
   */
  public ApproverData getApproverData()
  {
    return approverData;
  }

  /**
   * Get sequence id.
   */
  public int getID()
  {
    return approverData.getID();
  }

  /**
   * Get user id.
   */
  public String getName()
  {
    return getApproverData().getName();
  }

  /**
   * The node is cached once it is found; user reviewers get null on every call.
   */
  public OrganizationNode getOrganization()
  {
    if (orgNode == null)
    {
      // If the reviewer is not an organization type, there is not an organization.
      if (!isOrganizationReviewer())
        return null;

      StructNode structNode = this.sequence.getProcess().getStructure();
      orgNode = structNode.getOrganization(getName());
    }
    return orgNode;
  }

  /**
   * Get primary key.
   */
  public Comparable getPrimaryKey()
  {
    // A new key is built on each call from the current sequence, so the key changes after
    // `setSequence`; `ReviewSequence.updateSequence` therefore removes the entry under the old key
    // before changing the sequence.
    return new CompositeKey(new Integer(getSequence()), getName());
  }

  /**
   * Get sequence.
   */
  public ReviewSequence getReviewSequence()
  {
    return sequence;
  }

  /**
   * Get sequence.
   */
  public int getSequence()
  {
    return getApproverData().getSequence();
  }

  /**
   * Get type:
   * U = user
   * N = organization node.
   */
  public String getType()
  {
    return getApproverData().getType();
  }

  /**
   * An organization reviewer yields its organization's user set; a user reviewer yields a
   * one-element set holding its name; an organization reviewer whose organization is not in the
   * structure yields an empty set.
   */
  public SortedSet getUsers()
  {
    SortedSet users = null;
    OrganizationNode org = getOrganization();
    if (org != null)
      users = org.getUserSet();
    else
    {
      users = new TreeSet();
      if (!isOrganizationReviewer()) // User reviewer.
        users.add(getName());
    }
    return users;
  }

  /**
   * Test reviewer type.
   */
  public boolean isOrganizationReviewer()
  {
    return orgType;
  }

  /**
   * Set sequence.
   * @param seq
   */
  public void setSequence(int seq)
  {
    getApproverData().setSequence(seq);
  }

  public String toString()
  {
    // For example, sequence 2, name "FINANCE", type "N" gives "2:FINANCE:N".
    return new StringBuffer(String.valueOf(getSequence())).append(":").append(getName()).append(":").append(getType()).toString();
  }
}
