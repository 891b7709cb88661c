package com.zenmelio.speedometer_free;

/**
 * Container class for two floating point values.
 *
 */
public class Vector2D 
{
  /** Vector x position. */
  public float m_x;
  /** Vector y position. */
  public float m_y;    
  
  public Vector2D(float x, float y)
  {
    m_x = x;
    m_y = y; 
  }
  
  /**
   * The no-argument form starts at the origin (0, 0).
   */
  public Vector2D()
  {
    m_x = 0.0f;
    m_y = 0.0f;
  }

} ;
