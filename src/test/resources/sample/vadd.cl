// Adds two vectors
__kernel void vadd(__global const float *a, __global const float *b, __global float *c)
{
  int i = get_global_id(0);
  float sum = a[i] + b[i];
  c[i] = sum;
}
